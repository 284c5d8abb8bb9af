package com.android.viewerlib.utility;

import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.lastreads.LastReadDeleteService;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.DownloadService;
import com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

/**
 * The library's process-wide core: its database (pdh), its request queue, and the download jobs. Volumes are
 * queued in the downloadservice table and downloaded one at a time by DownloadService through JobServiceViewer.
 */
public class ViewerClass {
    private static final String TAG = "com.android.viewerlib.utility.ViewerClass";
    public static DBHandler pdh;
    private static ViewerClass sInstance;
    private static Context mContext;
    private RequestQueue requestQueue;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        pdh = DBHandler.getdatabaseHelperInstance(mContext);
    }

    public static synchronized ViewerClass getInstance() {
        if (sInstance == null) {
            sInstance = new ViewerClass();
        }
        return sInstance;
    }

    public synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Context context, Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue(context).add(request);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /** Starts the download service, which works through the queued volumes. */
    public static void start_jobs() {
        mContext.startService(new Intent(mContext, DownloadService.class));
    }

    /** Stops the download service and the current volume's downloads. */
    public static void stop_jobs() {
        mContext.stopService(new Intent(mContext, DownloadService.class));
        JobServiceViewer.clear_current_volume();
    }

    public static void reStart_jobs() {
        stop_jobs();
        start_jobs();
    }

    /**
     * Queues a volume and starts the jobs. Two callers give the ten values two meanings, told apart by the sixth:
     * true (Viewerlib.downloadViewer) passes (volume id, name, size, URL, image URL, true, price, free/paid,
     * filter, details), the filter being the volume type that the page list URL names; false (the HD reader) passes (volume id, type, false, name, image URL, false, title id,
     * title name, description, price), and that volume downloads before any other queued one, without a
     * notification.
     */
    public static void dispatch_jobs(String volumeId, String a2, boolean a3, String a4, String imageUrl, boolean isBlockDownload,
                                     String a7, String a8, String a9, String a10) {
        DBDownloadService downloads = new DBDownloadService();
        if (isBlockDownload) {
            downloads.insert(volumeId, a2, a9, imageUrl, a10, a7, null, null);
            start_jobs();
        } else {
            downloads.insert(volumeId, a4, a2, imageUrl, a9, a10, a7, a8);
            downloads.markInProgress(volumeId);
            // The reader shows its own progress; it turns the notification on when the user leaves it downloading.
            downloads.markNoti(volumeId, false);
            reStart_jobs();
        }
    }

    /**
     * Queues a volume from the library's API (Viewerlib.dispatchVolumeToDB): (volume id, name, size, URL, image
     * URL, block download, price, free/paid, filter (the volume type), details). Unless the download is blocked, the jobs start.
     */
    public static void dispatchVolumeToDB(String productCode, String productName, boolean productSize, String productUrl,
                                          String productImageUrl, boolean isBlockDownload, String productPrice,
                                          String productFreePaid, String productFilter, String productDetails) {
        new DBDownloadService().insert(productCode, productName, productFilter, productImageUrl, productDetails, productPrice, null, null);
        if (!isBlockDownload) {
            start_jobs();
        }
    }

    /** Downloads the HD renderer library from url, for volume vid. */
    public static void start_jobs_download_HDViewer(String url, String vid, Document document, int pageNo) {
        Intent intent = new Intent(mContext, DownloadServiceHDVIEWER.class);
        intent.putExtra("volume_id", vid);
        intent.putExtra("so_path", url);
        mContext.startService(intent);
    }

    /** Deletes these volumes' last reads and queue rows now, and their files in LastReadDeleteService. */
    public static void last_read_delete(ArrayList<String> volumeIds) {
        DBDownloadService downloads = new DBDownloadService();
        for (String vid : volumeIds) {
            Document.delete(vid);
            downloads.delete(vid);
        }
        Intent intent = new Intent(mContext, LastReadDeleteService.class);
        intent.putStringArrayListExtra("volumeids", volumeIds);
        mContext.startService(intent);
    }

    /** Deletes the last reads and files of volumes not opened for Viewerlib's OldVolumesDAYSTODELETE days. */
    public void deleteOldVolumes() {
        long limit = System.currentTimeMillis() - Viewerlib.getInstance().OldVolumesDAYSTODELETE * 24L * 60 * 60 * 1000;
        ArrayList<String> old = new ArrayList<>();
        ArrayList<Document> documents = Document.getAllDocuments();
        if (documents != null) {
            for (Document document : documents) {
                if (document.get_lastReadTime() != null && document.get_lastReadTime().getTime() < limit) {
                    old.add(document.get_VID());
                }
            }
        }
        if (!old.isEmpty()) last_read_delete(old);
    }
}
