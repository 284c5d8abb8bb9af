/*
 * Runs on a background thread and walks the thumb list in order, downloading each missing page
 * thumb into the volume's thumb folder under its per-page file name. Downloads run one after
 * another on that thread.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.android.viewerlib.core.Thumb;
import com.android.viewerlib.coredownloader.RWDownloader;
import com.android.viewerlib.helper.Helper;

import java.util.ArrayList;

/** Downloads the thumb image of each page, in page order, into the volume's thumb folder; pages already there are skipped. */
public class PerThumbDownloaderAsync extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final String vol_id;
    private final ArrayList<Thumb> thumbList;

    public PerThumbDownloaderAsync(Context context, String vol_id, ArrayList<Thumb> thumbList) {
        this.context = context;
        this.vol_id = vol_id;
        this.thumbList = thumbList;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // isCancelled is checked before each page, so a cancel lets the current download finish
        // and stops before the next one.
        for (int i = 0; i < thumbList.size() && !isCancelled(); i++) {
            // List index 0 is page 1, because the path helpers take one-based page numbers.
            int page = i + 1;
            // A thumb already on disk is not fetched again, so running the task again only fills
            // in the pages that are missing.
            if (PathHelper.checkFileExist(context, PathHelper.getPerThumbPath(vol_id, page)) == null) {
                new RWDownloader(context, Helper.getChunkFinalUrlV2(thumbList.get(i).getThumbUrl()), PathHelper.getPerThumbDir(vol_id),
                        PathHelper.getPerThumbFileName(vol_id, page)).perpdfdownload();
            }
        }
        return null;
    }
}
