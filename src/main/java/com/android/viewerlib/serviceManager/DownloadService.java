package com.android.viewerlib.serviceManager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.utility.JobServiceViewer;

/**
 * Runs while queued volumes download: each start hands the queue to JobServiceViewer; when a volume has all its
 * pages (VIEWER_ALL_PAGES_AVAILABLE), or its page list can't be had (VIEWER_LIST_NOT_AVAILABLE), it leaves the queue
 * (a failed one's notification says it stopped) and the next one starts; the service stops itself when the queue
 * is empty (VIEWER_DOWNLOAD_SERVICE_COMPLETE).
 */
public class DownloadService extends Service {
    private final BroadcastReceiver queue = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (VIEWERBroadcastConstant.VIEWER_ALL_PAGES_AVAILABLE.equals(intent.getAction())
                    || VIEWERBroadcastConstant.VIEWER_LIST_NOT_AVAILABLE.equals(intent.getAction())) {
                // The page list's failure names no volume: it is the one being downloaded.
                String volumeId = intent.hasExtra("volume_id") ? intent.getStringExtra("volume_id") : CurrentVolume.getVolumeId();
                new DBDownloadService().markProcessed(volumeId);
                // Its notification, when it shows one (the last one built), now says the download stopped.
                if (VIEWERBroadcastConstant.VIEWER_LIST_NOT_AVAILABLE.equals(intent.getAction())
                        && String.valueOf(Notification.getInstance().id).equals(volumeId)) {
                    Notification.getInstance().notificationHaulted(volumeId, 0);
                }
                JobServiceViewer.enqueueWork(DownloadService.this, new Intent(DownloadService.this, JobServiceViewer.class));
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(VIEWERBroadcastConstant.VIEWER_DOWNLOAD_SERVICE_COMPLETE);
        filter.addAction(VIEWERBroadcastConstant.VIEWER_ALL_PAGES_AVAILABLE);
        filter.addAction(VIEWERBroadcastConstant.VIEWER_LIST_NOT_AVAILABLE);
        registerReceiver(queue, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobServiceViewer.enqueueWork(this, new Intent(this, JobServiceViewer.class));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(queue);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
