/*
 * Downloads a zipped native library from a base location into the directory that Filemanager
 * provides, unzips it there, and broadcasts the volume id when it succeeds. onStartCommand stores
 * the intent extras in fields and starts an AsyncTask. onPreExecute shows a toast and posts
 * notification 1. doInBackground returns a result code. onPostExecute reports the result, cancels
 * notification 1 and stops the service. The task reaches the service's state through the outer
 * fields `_instance`, `volume_id`, `so_path`, `mBuilder` and `mNotifyManager`.
 */
package com.android.viewerlib.serviceManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.android.viewerlib.R;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.coredownloader.RWDownloader;
import com.android.viewerlib.utility.RWViewerLog;

import java.io.File;

public class DownloadServiceHDVIEWER extends Service {

    private static  final String TAG="com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER";
    /**
     * Set in onStartCommand before the task is created; the task uses it as its Context for
     * toasts, notifications, file paths and the broadcast.
     */
    private DownloadServiceHDVIEWER _instance;
    private static final int MY_SOCKET_TIMEOUT_MS = 10000;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Overwritten on every start command; the task reads `so_path` when it runs in the background
     * and `volume_id` when it finishes.
     */
    private String volume_id=null,so_path;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        RWViewerLog.d(TAG+" onBind");
        // A null binder means clients cannot bind, so the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RWViewerLog.d(TAG + " onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RWViewerLog.d(TAG + " onDestroy ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RWViewerLog.d(TAG+" onStartCommand");
        _instance =this;
        // The system redelivers a null intent when it restarts a sticky service, so no download is
        // started in that case.
        if(intent == null) return START_STICKY;

        Bundle extras = intent.getExtras();
        volume_id=extras.getString("volume_id");
        so_path=extras.getString("so_path");

        // The download runs off the main thread, and onPostExecute later reports the result on the
        // main thread.
        new DownloadServiceHDVIEWER.LongOperationDonwloadSO().execute();

        return START_STICKY;
    }

    /**
     * The result codes are 0 when there is no target directory, 1 when the download and unzip
     * succeed, and 2 when the download or unzip fails.
     */
    private class LongOperationDonwloadSO extends AsyncTask<Void,Integer,Integer> {

        protected void onPreExecute() {

            Toast.makeText(_instance,"Downloading HD Library", Toast.LENGTH_LONG).show();

            mBuilder = new NotificationCompat.Builder(_instance);
            mBuilder.setContentTitle("HD Library")
                    .setContentText("Downloading")
                    .setSmallIcon(R.drawable.ic_download);

            // From Android O a notification needs a channel; creating the "updates" channel again
            // with the same id is allowed, and its sound is turned off.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                RWViewerLog.d(TAG," buildNotification setting channel for android O>> ");
                String NOTIFICATION_CHANNEL_ID = "updates";
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                mNotifyManager = (NotificationManager) _instance.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"Updates", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setSound(null,null);
                mNotifyManager.createNotificationChannel(notificationChannel);
            }
            else {
                mNotifyManager = (NotificationManager) _instance.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Fixed id 1, which onPostExecute cancels when the task ends.
            mNotifyManager.notify(1, mBuilder.build());
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            File sodir = Filemanager.createFileDirSO(_instance);//download Lib directory
            if(sodir==null)
                return 0;

            // Plain concatenation, so `so_path` must already end with a slash for the file name to
            // form a separate path segment.
            String toDownload=so_path+"libmupdf_java.so.zip";

            RWViewerLog.d(TAG+" downloadContent :: url "+toDownload);
            try {
                RWDownloader downloader = null;
                downloader = new RWDownloader(_instance, toDownload,null, "libmupdf_java.so.zip");
                String fullPathstore = sodir.toString() + "/" + "libmupdf_java.so.zip";
                String fullPathstoreTemp = fullPathstore + ".temp";
                try {
                    boolean status;
                    // Both the ".temp" path and the final path are passed to the downloader; a
                    // false status gives result 2 without unzipping.
                    status = downloader.startDownloadSO(fullPathstoreTemp,fullPathstore);
                    if(!status) return 2;
                    // The archive is unpacked into the same directory it was saved in.
                    downloader.unzip(fullPathstore,sodir.toString()+"/");
                } catch (Exception e) {
                    e.printStackTrace();
                    return 2;
                }
            }
            catch (Exception e) {
                return 2;
            }
            return 1;
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Failures only show a toast; only result 1 sends the broadcast that carries the
            // volume id.
            if(result==0)
                Toast.makeText(_instance,"Directory not available.",Toast.LENGTH_LONG).show();
            else if(result==2)
                Toast.makeText(_instance,"HD Library download failed.",Toast.LENGTH_LONG).show();
            else
            {
                RWViewerLog.d(TAG+" sending broadcast to SODownloadedReceiver ");
                Intent broadCast = new Intent("com.android.viewerlib.broadcasts.SODownloadedReceiver");
                broadCast.putExtra("volume_id",volume_id);
                _instance.sendBroadcast(broadCast);
            }
            // The progress notification is removed and the service is stopped after every outcome.
            NotificationManager mNotificationManager = (NotificationManager) _instance.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(1);
            stopSelf();
        }
    }
}
