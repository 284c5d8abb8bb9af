package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.serviceManager.Notification;
import com.android.viewerlib.utility.RWBroadcastReceiver;
import com.android.viewerlib.utility.ViewerClass;

/**
 * The current volume got no page for a minute (extra progress_value, in percent): the download restarts, up to
 * three times; then it stops and the notification offers to resume.
 */
public class DownloadServiceHaultedReceiver extends BroadcastReceiver {
    private static final int RETRIES = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        String volumeId = CurrentVolume.getVolumeId();
        if (volumeId == null) return;
        if (RWBroadcastReceiver.downloadserviceRetryCount < RETRIES) {
            RWBroadcastReceiver.downloadserviceRetryCount++;
            ViewerClass.reStart_jobs();
        } else {
            ViewerClass.stop_jobs();
            Notification.getInstance().notificationHaulted(volumeId, intent.getIntExtra("progress_value", 0));
        }
    }
}
