package com.android.viewerlib.general;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.core.CurrentVolume;

/**
 * The HD reader's pages: one PDFView per page of the current volume, item n showing page n + 1. A data change
 * rebuilds the pages on display, so a page deleted or downloaded again shows its new state.
 */
public class PagesAdapter extends PagerAdapter {
    private final PdfViewerActivity activity;

    public PagesAdapter(PdfViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return Math.max(CurrentVolume.getPageCount(), 0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PDFView page = new PDFView(activity, position + 1);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        ((PDFView) object).onDestroy();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
