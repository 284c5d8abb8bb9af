package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.utility.ViewerClass;

/** "Skip this" on the download notification: the volume (extra vol_id) leaves the queue and the next one starts. */
public class DownloadSkipReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new DBDownloadService().markProcessed(String.valueOf(intent.getIntExtra("vol_id", 0)));
        ViewerClass.reStart_jobs();
    }
}
