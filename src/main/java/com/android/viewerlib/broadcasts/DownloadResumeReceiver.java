package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.utility.ViewerClass;

/** "Resume" on a halted download's notification: the volume (extra vol_id) downloads again. */
public class DownloadResumeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new DBDownloadService().markInProgress(String.valueOf(intent.getIntExtra("vol_id", 0)));
        ViewerClass.reStart_jobs();
    }
}
