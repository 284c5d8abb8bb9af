/*
 * Fetches each page of a volume in order on a worker thread through one PdfDownloader, then marks
 * the run finished and has BestFitGenerator retry its queue.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Pdf;
import com.android.viewerlib.utility.RWViewerLog;

import java.util.ArrayList;

public class PerPdfDownloaderAsync extends AsyncTask<Void, String, Void> {
    private PdfDownloader pdfDownloader;
    private String vol_id;
    ArrayList<Pdf> pdfList = new ArrayList<Pdf>();
    private static final String TAG =
            "com.ralvotor.app.v3.viewer.PerPdfDownloaderAsync";
    private static Context context;

    public PerPdfDownloaderAsync(Context context, String vol_id,
                                 ArrayList<Pdf> pdfList) {

        PerPdfDownloaderAsync.context = context;
        this.vol_id = vol_id;
        this.pdfList = pdfList;

    }

    /**
     * True when the page's per-page file exists for the volume currently set in CurrentVolume.
     */
    public static boolean CheckPerPdfExist(Context context, int page_num) {
        String filepath = PathHelper.getPerPdfPath(CurrentVolume.getVolumeId(), page_num);

        return PathHelper.checkFileExist(context, filepath) != null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (!isCancelled()) {
            RWViewerLog
                    .d(TAG
                            + " doInBackground :: starts  "
                            + pdfList.size());

            pdfDownloader = new PdfDownloader(context);

            // Pages are numbered from 1, so list index 0 is page 1; the counter is set before each
            // fetch so the slow-network timer sees progress.
            for (int i = 0; i < pdfList.size(); i++) {

                // Checked before every page so a cancel stops the loop between pages.
                if (isCancelled()) {
                    RWViewerLog.v(TAG, " ContentDownloader PerPdfDownloaderAsync :: doInBackground  isCancelled after pdf # ");
                    return null;
                }

                pdfDownloader.setCurrentDownloadingPage(i + 1);
                pdfDownloader.downloadSinglePage(vol_id, i + 1, pdfList.get(i).getKey());


            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        RWViewerLog.d(TAG, " bestfitgenerator onPostExecute retryProcessQueue ");
        // 10000 tells the slow-network timer the run is over; AsyncTask skips this method after a
        // cancel, so then the counter keeps its last page.
        pdfDownloader.setCurrentDownloadingPage(10000);
        BestFitGenerator.getInstance().retryProcessQueue();
    }

}
