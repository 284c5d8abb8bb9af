package com.taboola.android.listeners;

import com.taboola.android.TaboolaWidget;

/** Part of the Taboola stand-in: see TaboolaWidget. */
public interface TaboolaEventListener {
    boolean taboolaViewItemClickHandler(String url, boolean isOrganic);

    void taboolaViewResizeHandler(TaboolaWidget widget, int height);
}
