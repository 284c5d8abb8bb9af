/*
 * Gives ViewPager one page view per page meta entry, creating each view when it is needed and
 * removing it when the pager releases it. Pager positions start at 0, while PDFView gets a page
 * number starting at 1.
 */
package com.android.viewerlib.general;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.core.VolumePageMeta;

import java.util.ArrayList;

/** The SD reader's pages: one PDFView per page meta entry, item n showing page n + 1. */
public class ImageViewerAdapter extends PagerAdapter {
    private final ImageViewerActivity activity;
    private final ArrayList<VolumePageMeta> pages;

    public ImageViewerAdapter(ImageViewerActivity activity, ArrayList<VolumePageMeta> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // The count is the size of the list passed in; after that list changes, the pager only
        // sees the change once notifyDataSetChanged is called.
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PDFView page = new PDFView(activity, position + 1);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only taken out of the container; nothing else is released here.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object, so comparing by identity is enough.
        return view == object;
    }
}
