package com.android.viewerlib.serviceManager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.utility.JobServiceViewer;

/**
 * Runs while queued volumes download: each start hands the queue to JobServiceViewer; it stops itself when the
 * queue is empty (VIEWER_DOWNLOAD_SERVICE_COMPLETE).
 */
public class DownloadService extends Service {
    private final BroadcastReceiver complete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(complete, new IntentFilter(VIEWERBroadcastConstant.VIEWER_DOWNLOAD_SERVICE_COMPLETE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobServiceViewer.enqueueWork(this, new Intent(this, JobServiceViewer.class));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(complete);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
