package com.taboola.android;

import android.content.Context;
import android.widget.FrameLayout;

import com.taboola.android.listeners.TaboolaEventListener;

/**
 * Plain stand-in for the Taboola SDK's recommendation widget (not served; an ad service is not rebuilt): it keeps
 * the placement it is given and fetches no recommendations, so it stays empty.
 */
public class TaboolaWidget extends FrameLayout {
    private String publisher, mode, pageType, placement, pageUrl, pageId;
    private boolean interceptScroll;
    private TaboolaEventListener listener;

    public TaboolaWidget(Context context) {
        super(context);
    }

    public void setInterceptScroll(boolean interceptScroll) {
        this.interceptScroll = interceptScroll;
    }

    public TaboolaWidget setPublisher(String publisher) {
        this.publisher = publisher;
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public TaboolaWidget setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public void setTaboolaEventListener(TaboolaEventListener listener) {
        this.listener = listener;
    }

    public void fetchContent() {
    }
}
