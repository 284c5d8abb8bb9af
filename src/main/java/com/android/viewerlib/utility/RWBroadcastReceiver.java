package com.android.viewerlib.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.downloadmanager.ContentDownloader;

/**
 * Stops the running volume download when a cancel broadcast (content or PDF script) arrives. The retry count
 * is how often the download service restarted the current volume; starting a volume resets it.
 */
public class RWBroadcastReceiver extends BroadcastReceiver {
    public static int downloadserviceRetryCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (VIEWERBroadcastConstant.VIEWER_CANCEL_CONTENT_SCRIPT.equals(action)
                || VIEWERBroadcastConstant.VIEWER_CANCEL_PDF_DOWNLOAD_SCRIPT.equals(action)) {
            ContentDownloader.Killprocess();
        }
    }
}
