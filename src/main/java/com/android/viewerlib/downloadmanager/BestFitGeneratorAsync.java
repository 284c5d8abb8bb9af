package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWViewerLog;
import com.artifex.mupdfdemo.MuPDFCore;

import java.util.List;

/**
 * BestFitGenerator's worker: it takes the queue itself and, page by page from its head, renders the downloaded page
 * PDF fitted to the screen, saves it as the page's best-fit image, counts the page for the volume
 * (CurrentVolume.setDownloadPageWise) and broadcasts VIEWER_BEST_FIT_GENERATED with "pagenum". A page stays at the
 * head while it is rendered (prioritize inserts behind it) and is removed after. A page that fails is reported as
 * VIEWER_BEST_FIT_GENERATED_ERROR with ERROR_TYPE "generation".
 */
public class BestFitGeneratorAsync extends AsyncTask<List<Integer>, Integer, Void> {
    private static final String TAG = "com.android.viewerlib.downloadmanager.BestFitGeneratorAsync";
    private final Context context;
    private MuPDFCore core;

    public BestFitGeneratorAsync(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(List<Integer>... lists) {
        List<Integer> queue = lists[0];
        while (!isCancelled() && !queue.isEmpty()) {
            int page = queue.get(0);
            if (BestFitDownloader.CheckImageExist(context, page) || generate(page))
                publishProgress(page);
            else
                publishProgress(-page);
            if (!queue.isEmpty())
                queue.remove(0);
        }
        doDestroyCore();
        return null;
    }

    private boolean generate(int page) {
        try {
            core = new MuPDFCore(context, PathHelper.checkFileExist(context, PathHelper.getPerPdfPath(CurrentVolume.getVolumeId(), page)).getPath());
            PointF size = core.getPageSize(0);
            DisplayMetrics screen = Helper.getScreenDisplay(context);
            float scale = Math.min(screen.widthPixels / size.x, screen.heightPixels / size.y);
            int width = (int) (size.x * scale), height = (int) (size.y * scale);
            Bitmap bitmap = core.drawPage(0, width, height, 0, 0, width, height);
            boolean saved = BestFitDownloader.saveImagePortrait(context, bitmap, page);
            bitmap.recycle();
            return saved;
        } catch (Exception | OutOfMemoryError e) {
            RWViewerLog.d(TAG, "generate page " + page + " failed " + e.getMessage());
            return false;
        } finally {
            doDestroyCore();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... pages) {
        int page = Math.abs(pages[0]);
        Intent intent;
        if (pages[0] > 0) {
            CurrentVolume.setDownloadPageWise(context, page);
            intent = new Intent(VIEWERBroadcastConstant.VIEWER_BEST_FIT_GENERATED);
        } else {
            intent = new Intent(VIEWERBroadcastConstant.VIEWER_BEST_FIT_GENERATED_ERROR);
            intent.putExtra("ERROR_TYPE", "generation");
        }
        intent.putExtra("pagenum", page);
        context.sendBroadcast(intent);
    }

    public synchronized void doDestroyCore() {
        if (core != null)
            core.onDestroy();
        core = null;
    }
}
