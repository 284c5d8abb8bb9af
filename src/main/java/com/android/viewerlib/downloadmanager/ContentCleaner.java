/*
 * Removes one page's stored files (its per-page PDF and its portrait and landscape best-fit
 * images) and then sends a broadcast, so the page is fetched again when it is next needed.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;

import java.io.File;

/** Deletes a page's downloaded files (its PDF and rendered images) so that it downloads again. */
public class ContentCleaner {
    private final Context context;

    public ContentCleaner(Context context) {
        this.context = context;
    }

    public void deleteSinglepage(String volume_id, int page_num) {
        for (String path : new String[]{PathHelper.getPerPdfPath(volume_id, page_num), PathHelper.getBestFitPathPortrait(volume_id, page_num),
                PathHelper.getBestFitPathLandscape(volume_id, page_num)}) {
            // A path with no file on disk gives null and is skipped, so a page that was never
            // downloaded causes no error.
            File file = PathHelper.checkFileExist(context, path);
            if (file != null) file.delete();
        }
        // The broadcast goes out even when none of the three files existed.
        context.sendBroadcast(new Intent(VIEWERBroadcastConstant.VIEWER_SINGLE_PAGES_DELETED));
    }
}
