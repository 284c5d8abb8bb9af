/*
 * Keeps one shared instance that posts, updates and cancels a download-progress notification for a
 * volume. The notification id is the volume id from CurrentVolume, parsed as an int.
 * processNotification is the main entry point. It checks a per-volume database flag, then creates
 * the notification at progress 0, updates it below 100, marks it complete at 100 or more, or
 * cancels it when the flag is off. createNotification, resumeNotification and
 * getNotificationBuilder set the shared fields `mBuilder`, `mNotifyManager` and `id`, and the
 * update methods reuse them. A notification therefore has to be created before showNotification or
 * completeNotification run.
 */
package com.android.viewerlib.serviceManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.android.viewerlib.R;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.broadcasts.DownloadResumeReceiver;
import com.android.viewerlib.broadcasts.DownloadSkipReceiver;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.utility.RWViewerLog;

public class Notification {

    private static final String TAG="com.android.viewerlib.serviceManager.Notification";
    /**
     * Created on the first getInstance call and reused after that, so the builder and id carry
     * over between calls.
     */
    private static Notification _notification;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Starts at 1 until createNotification or resumeNotification replaces it with a volume id;
     * every notify through the fields uses it.
     */
    int id=1;

    private Notification() {

    }

    /**
     * Reuses the last builder, so the title and tap intent stay; setProgress(0, 0, false) removes
     * the progress bar.
     */
    private void completeNotification(){

        mBuilder.setContentText("Download complete");
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(id, mBuilder.build());
    }

    private void createNotification(Context context, Boolean addingSkipButton){

        // The volume id must be a decimal integer string or parseInt throws; for example, "42"
        // gives notification id 42 and pending-intent request code 42, so each volume has its own
        // notification and tap intent.
        id = Integer.parseInt(CurrentVolume.getVolumeId());
        RWViewerLog.d(TAG + " createNotification id " + id);

        Intent intent = new Intent(context, PdfViewerActivity.class);
        intent.putExtra("volume_id", CurrentVolume.getVolumeId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(context, id, intent, 0);
        // The local variable hides the field, but getNotificationBuilder also stores this same
        // builder in the field, so later updates change this notification.
        NotificationCompat.Builder mBuilder = getNotificationBuilder(pIntent, context, addingSkipButton, "skip");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            RWViewerLog.d(TAG, " buildNotification setting channel for android O>> ");
            String NOTIFICATION_CHANNEL_ID = "updates";
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Updates", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null);
            mNotifyManager.createNotificationChannel(notificationChannel);
        } else {
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotifyManager.notify(id, mBuilder.build());
    }

    public static Notification getInstance() {
        if (_notification == null) {
            _notification = new Notification();
        }
        return _notification;
    }

    /**
     * Builds a fresh builder and stores it in the field, sets up the channel, sets the title and
     * tap intent, and adds at most one action button.
     */
    private NotificationCompat.Builder getNotificationBuilder(PendingIntent pIntent, Context context, Boolean addingSkipButton, String action){

        mBuilder = new NotificationCompat.Builder(context);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            RWViewerLog.d(TAG, " buildNotification setting channel for android O>> ");
            String NOTIFICATION_CHANNEL_ID = "updates";
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Updates", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null);
            mNotifyManager.createNotificationChannel(notificationChannel);
        } else {
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String contentTitle = "";
        // For example, volume "Issue 3" with title "Weekly" gives "Issue 3, Weekly"; a null or
        // empty title gives just "Issue 3".
        if (CurrentVolume.getTitleName() == null || CurrentVolume.getTitleName().equals("")) {
            contentTitle = CurrentVolume.getVolumeName();
        } else {
            contentTitle = CurrentVolume.getVolumeName() + ", " + CurrentVolume.getTitleName();
        }

        mBuilder.setContentTitle(contentTitle)
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.ic_download)
                .setContentIntent(pIntent);

        // The Boolean is unboxed here, so callers must pass a non-null value.
        if (!addingSkipButton) {
            return mBuilder; //will not set skip and resume buttons in notification
        }

        // Any action other than "skip" or "resume" adds no button; `action` must not be null.
        if (action.equals("skip")) {
            RWViewerLog.d(TAG + " Clicked on Skip ");
            Intent breceiver = new Intent(context, DownloadSkipReceiver.class);
            // Uses the `id` field, which the caller sets before building, so the receiver gets the
            // volume id as an int.
            breceiver.putExtra("vol_id", id);
            // The time-based request code gives each broadcast PendingIntent a distinct identity,
            // so FLAG_UPDATE_CURRENT does not overwrite an earlier one; the long is truncated to
            // int.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), breceiver, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(R.drawable.resume, "Skip this", pendingIntent);
        }
        else if (action.equals("resume")) {
            Intent breceiver = new Intent(context, DownloadResumeReceiver.class);
            breceiver.putExtra("vol_id", id);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), breceiver, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.addAction(R.drawable.pause, "Resume", pendingIntent);
        }
        return mBuilder;
    }

    /**
     * Returns true only when a row exists for the current volume and its show_notification column
     * equals 1; the cursor is closed on both paths.
     */
    private boolean shouldShow(){
        DBDownloadService dbUtility = new DBDownloadService();
        Cursor cursor = dbUtility.getdata(CurrentVolume.getVolumeId());
        if (cursor != null && cursor.getCount() > 0) {
            int status = cursor.getInt(cursor.getColumnIndex("show_notification"));
            if (cursor != null) {
                cursor.close();
            }
            if (status == 1) {
                return true;
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    private void showNotification(int progress_value, int pageNumber) {
        RWViewerLog.d(TAG + " showNotification progress_value " + progress_value);
        // For example, page 12 of a 40-page volume at 30 shows "Download in progress 12/40" with
        // the bar at 30 of 100.
        mBuilder.setContentText("Download in progress " + pageNumber + "/" + CurrentVolume.getPageCount());
        mBuilder.setProgress(100, progress_value, false);
        mNotifyManager.notify(id, mBuilder.build());
    }

    public void clearNotification(Context context, String volume_id) {
        NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the parsed volume id, which matches the id used when the notification was
        // posted.
        mNotificationManager.cancel(Integer.parseInt(volume_id));
    }

    public void notificationHaulted(String volume_id, int mProgressStatus) {
        // Does nothing before a builder exists; otherwise it keeps the given progress and switches
        // the text to the stopped message.
        if (mBuilder != null) {
            mBuilder.setContentText("Download Stopped - Network error");
            mBuilder.setProgress(100, mProgressStatus, false);
            mNotifyManager.notify(Integer.parseInt(volume_id), mBuilder.build());
        }
    }

    public void processNotification(Context context, int progress_value, int pageNumber) {

        // When the database flag is off, any notification already posted for the current volume is
        // cancelled.
        if (shouldShow()) {
            if (progress_value == 0) {
                RWViewerLog.d(TAG + " createNotification progress_value " + 0);
                createNotification(context, true);
            } else if (progress_value < 100) {
                if (mBuilder == null) {
                    RWViewerLog.d(TAG + " createNotification mBuilder null ");
                    createNotification(context, true);
                }
                RWViewerLog.d(TAG + " createNotification updating progress_value " + progress_value);
                showNotification(progress_value, pageNumber);
            }
            else {
                RWViewerLog.d(TAG + " createNotification complete " + progress_value);
                // Rebuilding without action buttons removes the Skip action before the "Download
                // complete" text is set.
                createNotification(context, false);
                completeNotification();
            }
        }
        else {
            NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(Integer.parseInt(CurrentVolume.getVolumeId()));
        }
    }

    /**
     * Reposts a notification for an explicit volume id with a chosen action button, and stores
     * that id for later updates.
     */
    public void resumeNotification(Context context, int id, Boolean addingSkipButton, String action) {

        RWViewerLog.d(TAG + " resumeNotification id " + id);
        this.id = id;
        Intent intent = new Intent(context, PdfViewerActivity.class);
        // Converts the int id back to the string form of the volume_id extra that
        // createNotification sends.
        intent.putExtra("volume_id", id+"");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(context, id, intent, 0);
        NotificationCompat.Builder mBuilder = getNotificationBuilder(pIntent, context, addingSkipButton, action);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            RWViewerLog.d(TAG, " buildNotification setting channel for android O>> ");
            String NOTIFICATION_CHANNEL_ID = "updates";
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Updates", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null);
            mNotifyManager.createNotificationChannel(notificationChannel);
        } else {
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotifyManager.notify(id, mBuilder.build());
    }
}
