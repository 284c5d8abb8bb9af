/*
 * Runs one queued download per work item. It reads the next volume from DBDownloadService, clears
 * whatever volume the viewer currently holds, records the new volume in CurrentVolume and starts
 * ContentDownloader. It broadcasts when a download starts and when nothing is left to download.
 * enqueueWork must be called first, because it stores the application context in the static
 * mContext that every later step uses. onHandleWork registers the receiver and posts the
 * downloadContent Runnable to the main thread. When VIEWER_ALL_PAGES_AVAILABLE arrives, the
 * receiver marks the volume processed and unregisters itself.
 */
package com.android.viewerlib.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.downloadmanager.BestFitGenerator;
import com.android.viewerlib.downloadmanager.ContentDownloader;
import com.android.viewerlib.general.HQDelivery;
import com.android.viewerlib.serviceManager.DBDownloadService;

public class JobServiceViewer extends JobIntentService {
    /**
     * Every enqueueWork call uses this one ID, so all work items share one JobIntentService job
     * and are handled one after another.
     */
    static final int JOB_ID = 1000;
    /**
     * Null until enqueueWork runs; the Runnable, the receiver and the static helpers all
     * dereference it.
     */
    private static Context mContext;
    private static String TAG = "com.android.viewerlib.v3.ViewerClass.JobServiceViewer";
    private Handler handle;
    /**
     * Takes the first row of DBDownloadService.getdata() and starts that volume; with a null or
     * empty cursor it broadcasts VIEWER_DOWNLOAD_SERVICE_COMPLETE and calls stopSelf instead.
     */
    Runnable downloadContent = new Runnable() {
        public void run() {
            RWViewerLog.d(TAG + " downloadContent :: run");
            Cursor mcursor = new DBDownloadService().getdata();
            String volumeId, volName, volType, titleName, titleId;
            // The chained assignment starts all five values as empty strings, so a missing
            // optional column leaves its value empty rather than null.
            volumeId = volName = volType = titleId = titleName = "";
            if (mcursor != null && mcursor.getCount() > 0) {
                RWViewerLog.d(TAG + " downloadContent :: run inside if ");
                volumeId = mcursor.getString(mcursor.getColumnIndex("vid"));
                RWViewerLog.d(TAG, "downloadContent :: volume_id " + volumeId);
                volName = mcursor.getString(mcursor.getColumnIndex("name"));
                volType = mcursor.getString(mcursor.getColumnIndex("type"));
                titleId = "0";

                RWViewerLog.d(TAG + " downloadContent :: run inside if title_id " + "0");
                // getColumnIndex returns -1 when the cursor has no such column, so title_id is
                // optional and keeps the default "0" when it is absent.
                if (mcursor.getColumnIndex("title_id") != -1) {
                    titleId = mcursor.getString(mcursor.getColumnIndex("title_id"));
                    RWViewerLog.d(TAG + " downloadContent :: run inside if title_id " + titleId);
                }

                RWViewerLog.d(TAG + " downloadContent :: run inside if title_name " + "");
                // title_name is optional in the same way and stays an empty string when the column
                // is missing.
                if (mcursor.getColumnIndex("title_name") != -1) {
                    titleName = mcursor.getString(mcursor.getColumnIndex("title_name"));
                    RWViewerLog.d(TAG + " downloadContent :: run inside if title_name " + titleName);
                }
                if (mcursor != null) {
                    mcursor.close();
                }
                // The cursor is closed before the download starts, so it is not held open while
                // the download runs.
                start_download_process(volumeId, volType, volName, titleId, titleName);
            } else {
                RWViewerLog.d(TAG + " downloadContent :: run inside else  ");
                if (mcursor != null) {
                    mcursor.close();
                }
                // Reached when the cursor is null or has no rows, meaning getdata returned no
                // pending volume.
                Intent intent = new Intent(VIEWERBroadcastConstant.VIEWER_DOWNLOAD_SERVICE_COMPLETE);
                mContext.sendBroadcast(intent);
                stopSelf();
            }
        }
    };
    /**
     * Handles only VIEWER_ALL_PAGES_AVAILABLE; any other action is logged and then ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            RWViewerLog.d(TAG + " BroadcastReceiver :: action " + action);
            if (action.equals(VIEWERBroadcastConstant.VIEWER_ALL_PAGES_AVAILABLE)) {
                RWViewerLog.d(TAG + " BroadcastReceiver :: inside if ");
                String vid = intent.getStringExtra("volume_id");
                DBDownloadService dbDownloadService = new DBDownloadService();
                // The volume to mark comes from the intent's volume_id extra, not from
                // CurrentVolume.
                dbDownloadService.markProcessed(vid);
                RWViewerLog.d(TAG, "BroadcastReceiver  VIEWER_ALL_PAGES_AVAILABLE markProcessed volume_id " + vid);
                RemoteLogger.r("DownloadService :: All page successfully downloaded");
                RWViewerLog.d(TAG + " BroadcastReceiver :: inside if " + "_viewerActivityopened " + CurrentVolume._viewerActivityopened);
                // Unregisters from mContext, the same context onHandleWork registered it on, so
                // each registration is released after the first completion it sees.
                mContext.unregisterReceiver(this);
            }
        }
    };

    /**
     * Stops the running ContentDownloader and BestFitGenerator work, resets the current page to 0
     * and destroys the HQDelivery core, so the next volume starts from a reset state.
     */
    public static void clear_current_volume() {
        RWViewerLog.d(TAG, "clear_current_volume  ");
        ContentDownloader.Killprocess();
        BestFitGenerator.getInstance().Killprocess();
        CurrentVolume.setCurrentPageNum(0);
        HQDelivery.doDestroyCore();
    }

    /**
     * Selects the row the same way as the downloadContent Runnable; on a null or empty cursor it
     * only broadcasts completion and does not stop the service.
     */
    private static void downloadContent() {
        RWViewerLog.d(TAG + " downloadContent :: run");
        Cursor mcursor = new DBDownloadService().getdata();
        String volumeId, volName, volType, titleName, titleId;
        volumeId = volName = volType = titleId = titleName = "";
        if (mcursor != null && mcursor.getCount() > 0) {
            RWViewerLog.d(TAG + " downloadContent :: run inside if ");
            volumeId = mcursor.getString(mcursor.getColumnIndex("vid"));
            RWViewerLog.d(TAG, "downloadContent :: volume_id " + volumeId);
            volName = mcursor.getString(mcursor.getColumnIndex("name"));
            volType = mcursor.getString(mcursor.getColumnIndex("type"));
            titleId = "0";

            RWViewerLog.d(TAG + " downloadContent :: run inside if " + "title_id " + "0");
            if (mcursor.getColumnIndex("title_id") != -1) {
                titleId = mcursor.getString(mcursor.getColumnIndex("title_id"));
                RWViewerLog.d(TAG + " downloadContent :: run inside if " + "title_id " + titleId);
            }

            RWViewerLog.d(TAG + " downloadContent :: run inside if " + "title_name " + "");
            if (mcursor.getColumnIndex("title_name") != -1) {
                titleName = mcursor.getString(mcursor.getColumnIndex("title_name"));
                RWViewerLog.d(TAG + " downloadContent :: run inside if " + "title_name " + titleName);
            }
            if (mcursor != null) {
                mcursor.close();
            }
            start_download_process(volumeId, volType, volName, titleId, titleName);
        } else {
            RWViewerLog.d(TAG + " downloadContent :: run inside else  ");
            if (mcursor != null) {
                mcursor.close();
            }
            Intent intent = new Intent(VIEWERBroadcastConstant.VIEWER_DOWNLOAD_SERVICE_COMPLETE);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Stores the application context for the static helpers, then queues the work; onHandleWork
     * selects and starts the next volume.
     */
    public static void enqueueWork(Context context, Intent work) {
        RWViewerLog.d(TAG, "enqueueWork");
        JobServiceViewer.mContext = context.getApplicationContext();
        enqueueWork(context, JobServiceViewer.class, JOB_ID, work);
    }

    /**
     * Order matters here: the old volume is cleared before CurrentVolume is overwritten, and
     * listeners receive VIEWER_DOWNLOAD_INITITATED before the downloader starts; ContentDownloader
     * is built with the stored application context.
     */
    private static void start_download_process(String vol_id, String enttype, String volName, String titleId, String titleName) {
        RWViewerLog.d(TAG + " start_download_process vol_id " + vol_id);
        RemoteLogger.r("DownloadService :: start_download_process");

        clear_current_volume();

        CurrentVolume.SetVolumeId(mContext, vol_id, volName, titleId, titleName);
        CurrentVolume.setVolumeType(enttype);
        Intent intent = new Intent(VIEWERBroadcastConstant.VIEWER_DOWNLOAD_INITITATED);
        mContext.sendBroadcast(intent);
        ContentDownloader cd = new ContentDownloader(mContext);
        try {
            cd.download_process_start();
        } catch (RWException e) {
            RWViewerLog.d(TAG + " RWException :: e.message " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        RWViewerLog.d(TAG, "onHandleWork");
        IntentFilter filter = new IntentFilter();
        filter.addAction(VIEWERBroadcastConstant.VIEWER_ALL_PAGES_AVAILABLE);
        // On the application context, the receiver outlives this work until the volume's pages are all
        // available; the download runs on the main thread.
        mContext.registerReceiver(receiver, filter);
        handle = new Handler(Looper.getMainLooper());
        // onHandleWork returns right after posting, so JobIntentService treats this work item as
        // finished while the download is still starting on the main thread.
        handle.post(downloadContent);
    }
}
