/*
 * Builds the view shown for a ready page inside a FrameLayout, which callers get from get_layout.
 * The HD constructor asks MuPDFPageAdapter for its view over the given bitmap at scale 1. The SD
 * constructor uses Picasso to load the widest image listed in the page's meta levels into a
 * zoomable TouchImageView. Both constructors make a tap send the bar-toggle broadcast.
 */
package com.android.viewerlib.general;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.graphics.Bitmap;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.VolumePageMeta;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.views.TouchImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The content of a ready page (PDFView): in the HD reader the page view over its best-fit bitmap (MuPDFPageAdapter),
 * in the SD reader the page's image from its page meta, the largest level, zoomable. A tap broadcasts
 * VIEWER_TOGGLE_BAR, like the placeholder's.
 */
public class MUPdfView {
    private final FrameLayout layout;

    public MUPdfView(PdfViewerActivity activity, Bitmap bitmap, int pagenum) {
        layout = new FrameLayout(activity);
        // Only item 0 of the adapter is requested, with no old view to reuse.
        View page = new MuPDFPageAdapter(activity, bitmap, pagenum, 1f).getView(0, null, layout);
        layout.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        toggleBarsOnTap(page);
    }

    public MUPdfView(ImageViewerActivity activity, int pagenum, Boolean plugins_available) {
        layout = new FrameLayout(activity);
        TouchImageView image = new TouchImageView(activity);
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // pagenum starts at 1, so page 1 reads meta entry 0; a page number outside the list
        // throws.
        VolumePageMeta meta = CurrentVolume.getPageMetaList().get(pagenum - 1);
        String url = null;
        int width = -1;
        JSONObject levels = meta.getLevels();
        // Null levels give a null iterator, so the loop does nothing and url stays null.
        for (Iterator<String> keys = levels == null ? null : levels.keys(); keys != null && keys.hasNext(); ) {
            JSONObject level = levels.optJSONObject(keys.next());
            // Keeps the level with the greatest width. optInt gives 0 for a missing width, and
            // width starts at -1, so even a level with width 0 can be picked. For example, widths
            // 600 and 1200 pick the 1200 level; on a tie, the first level seen stays.
            if (level != null && level.optInt("width") > width) {
                width = level.optInt("width");
                url = level.optString("url");
            }
        }
        // When no level is found, nothing is loaded and the image stays empty, but a tap still
        // toggles the bars.
        if (url != null)
            Picasso.with(activity).load(Helper.getChunkFinalUrlV2(url)).into(image);
        toggleBarsOnTap(image);
    }

    private void toggleBarsOnTap(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent has no extras; only the action tells receivers what happened.
                v.getContext().sendBroadcast(new Intent(VIEWERBroadcastConstant.VIEWER_TOGGLE_BAR));
            }
        });
    }

    public View get_layout() {
        return layout;
    }
}
