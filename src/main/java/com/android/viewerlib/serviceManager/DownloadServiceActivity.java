/*
 * Shows the download queue kept by DBDownloadService as a grid, and lets the user stop or resume
 * all downloads, open a volume, and delete or clear entries. onCreate builds the views, registers
 * Broadcast_Progress for three viewer broadcasts and loads the rows. onResume, the delete paths
 * and the receiver re-query the table and hand the new cursor to the adapter. The menu items exist
 * only after onCreateOptionsMenu, so any code that may run earlier must null-check
 * start_stop_download and delete_all_downloads. In is_processed, 0 means not started and 2 in
 * progress; the menu logic treats every other value as done.
 */
package com.android.viewerlib.serviceManager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.viewerlib.R;
import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.activity.MyActivity;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWBroadcastReceiver;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.utility.ViewerClass;
import com.android.viewerlib.views.MyTextView;

import java.util.ArrayList;

public class DownloadServiceActivity extends MyActivity {

    protected static final String TAG = "com.android.viewerlib.activity.DownloadServiceActivity";
    /**
     * Always equal to this; used as the Context for toasts and as the adapter's owner.
     */
    private DownloadServiceActivity _instance;
    /**
     * Null until onCreateOptionsMenu runs. Its title text doubles as the stopped or running state
     * that onOptionsItemSelected reads back.
     */
    private MenuItem start_stop_download;
    private MenuItem delete_all_downloads;
    private Context mContext;
    private GridView gv_itemList;
    private MyTextView no_data_text;
    private ProgressBar progress_view;
    /**
     * One receiver instance registered for three filters in initialize, so the single
     * unregisterReceiver in onDestroy releases all three.
     */
    private Broadcast_Progress broadcast_Progress;
    /**
     * Stays null when the table was empty at load time; refreshCursor and the receiver then skip
     * cursor updates.
     */
    private DownloadServiceAdapter downloadServiceAdapter;

    /**
     * Shared query helper for refreshCursor, the prompts and the receiver; several methods create
     * their own local instance instead.
     */
    private DBDownloadService dbDownloadService;

    /**
     * Must run after setContentView, because findViewById returns null before the layout is set,
     * and after mContext is set, because setGridViewColumn uses it. The progress bar stays visible
     * until load_data shows either the grid or the empty text.
     */
    private void initialize() {
        no_data_text = findViewById(R.id.no_data_text);
        progress_view = findViewById(R.id.pbProgressFull);
        gv_itemList = findViewById(R.id.gv_itemList);

        progress_view.setVisibility(View.VISIBLE);
        gv_itemList.setVisibility(View.GONE);
        setGridViewColumn();
        broadcast_Progress = new Broadcast_Progress();
        registerReceiver(broadcast_Progress, new IntentFilter(VIEWERBroadcastConstant.VIEWER_BEST_FIT_GENERATED));
        registerReceiver(broadcast_Progress, new IntentFilter(VIEWERBroadcastConstant.VIEWER_ALL_PAGES_AVAILABLE));
        registerReceiver(broadcast_Progress, new IntentFilter(VIEWERBroadcastConstant.VIEWER_DOWNLOAD_SERVICE_COMPLETE));
    }


    /**
     * type is the volume id taken from the tapped card's tag; it is passed to openViewer together
     * with the fixed "pdf" argument.
     */
    public void ItemClick1(String type) {

        Viewerlib.getInstance().openViewer(mContext, "pdf",type,  Boolean.FALSE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RWViewerLog.d(TAG, " onCreate");
        mContext = this;
        _instance = this;
        setContentView(com.android.viewerlib.R.layout.download_service);
        setActionBarLayout();
        dbDownloadService = new DBDownloadService();
        initialize();
        track_analytics();
        load_data();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /** Adding menu icons */
        super.onCreateOptionsMenu(menu);
        RWViewerLog.d(TAG, " onCreateOptionsMenu");
        getMenuInflater().inflate(com.android.viewerlib.R.menu.download_screen_menu_options, menu);
        start_stop_download = menu.findItem(com.android.viewerlib.R.id.start_stop_download);
        delete_all_downloads = menu.findItem(com.android.viewerlib.R.id.delete_all_downloads);
        // Runs after both items are looked up, because setMenuOptions sets start_stop_download's
        // title.
        setMenuOptions();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcast_Progress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action bar's home button behaves the same as the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (itemId == com.android.viewerlib.R.id.start_stop_download) {
            // A "Stop Download" title means downloads are running. Stopping resets the receiver's
            // retry count, removes CurrentVolume's callback and stops the jobs.
            if (start_stop_download.getTitle().equals("Stop Download")) {
                start_stop_download.setTitle("Resume Download");
                Toast.makeText(_instance, "Downloading has been stopped.", Toast.LENGTH_LONG).show();

                RWBroadcastReceiver.downloadserviceRetryCount = 0;
                CurrentVolume.removeCallBack();
                ViewerClass.stop_jobs();
                Helper.AnalyticsEvent(mContext, "Stop Download : all", "clicked", "DownloadServiceActivity", 0);
            } else {
                // Resume needs a network. When offline the title is left unchanged, so the button
                // still offers "Resume Download".
                if (!Helper.isNetworkAvailable(mContext)) {
                    showShortToast("Sorry, no internet connectivity.");
                    return true;
                }

                start_stop_download.setTitle("Stop Download");

                // A local instance shadows the field of the same name.
                DBDownloadService dbDownloadService = new DBDownloadService();
                Cursor cursor = dbDownloadService.getAlldata();

                if (cursor != null && cursor.getCount() > 0) {


                    // Rows left at 2 (in progress) by a stop are passed to markUnProcessed and
                    // markNoti before the jobs restart. For example, states {1, 2, 0} change only
                    // the middle row.
                    while (cursor.isAfterLast() == false) {
                        int is_processed = cursor.getInt(cursor.getColumnIndex("is_processed"));
                        String volume_id = cursor.getString(cursor.getColumnIndex("vid"));
                        /** 2-in progress*/
                        if (is_processed == 2) {
                            dbDownloadService.markUnProcessed(volume_id);
                            dbDownloadService.markNoti(volume_id, true);

                        }
                        cursor.moveToNext();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Jobs start only after the reset loop, so they see the updated rows.
                ViewerClass.start_jobs();
                Toast.makeText(_instance, "Downloading has been started.", Toast.LENGTH_LONG).show();

                Helper.AnalyticsEvent(mContext, "Resume Download : all", "clicked", "DownloadServiceActivity", 0);
            }
            return true;
        }

        if (itemId == com.android.viewerlib.R.id.delete_all_downloads) {
            prompt_clearAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the toggle when nothing is pending. Otherwise it labels it from whether
     * DownloadService is running. For example, states {1, 1, 2} with the service running give
     * "Stop Download", and with it stopped give "Resume Download". delete_all_downloads is not
     * changed here.
     */
    private void setMenuOptions() {

        boolean all_processed = checkAllProcessed();
        if (all_processed) {
            RWViewerLog.d(TAG, " setMenuOptions start_stop_download hiding ");
            start_stop_download.setVisible(false);
        } else {
            boolean is_service_running = Helper.isMyServiceRunning(mContext, DownloadService.class);
            RWViewerLog.d(TAG, " setMenuOptions start_stop_download showing  is_service_running " + is_service_running);
            if (is_service_running == true) {
                start_stop_download.setTitle("Stop Download");
            } else {
                start_stop_download.setTitle("Resume Download");
            }
        }
    }

    /**
     * Returns true when no row is 0 or 2. This includes an empty table and a null cursor, which
     * both leave the starting value of true.
     */
    private boolean checkAllProcessed() {
        DBDownloadService dbDownloadService = new DBDownloadService();
        boolean all_processed = true;
        Cursor cursor = dbDownloadService.getAlldata();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.isAfterLast() == false) {
                int is_processed = cursor.getInt(cursor.getColumnIndex("is_processed"));
                /** 0-not started.. 2- processing */
                if (is_processed == 0 || is_processed == 2) {
                    all_processed = false;
                }
                cursor.moveToNext();
            }
        }
        RWViewerLog.d(TAG, " setMenuOptions all_processed " + all_processed);

        if (cursor != null) {
            cursor.close();
        }
        return all_processed;

    }

    /**
     * changeCursor closes the adapter's previous cursor. When no adapter exists, because the first
     * load was empty, the new cursor is closed and no grid is built. invalidateOptionsMenu makes
     * the framework call onCreateOptionsMenu again, which re-runs setMenuOptions.
     */
    public void refreshCursor() {
        RWViewerLog.d(TAG, " refreshCursor");
        Cursor cursor = dbDownloadService.getAlldata();
        if (cursor != null && downloadServiceAdapter != null) {
            downloadServiceAdapter.update(cursor);
            downloadServiceAdapter.changeCursor(cursor);
            if (cursor.getCount() < 1) {
                showEmptyWall();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        RWViewerLog.d(TAG, " onResume");

        refreshCursor();

    }


    private void setActionBarLayout() {
        // The leading spaces in the title are part of the text that is displayed.
        String title = "    My Downloads";
        setActionBarTitle(title);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#ff5722")));
    }


    /**
     * A non-empty cursor is passed to the adapter, which then owns it. An empty cursor is closed
     * here because nothing else will use it.
     */
    private void load_data() {


        Cursor cursor = new DBDownloadService().getAlldata();

        if (cursor != null && cursor.getCount() > 0) {
            setList(cursor);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            showEmptyWall();
        }
    }

    /**
     * Hides the loading indicator and shows the grid backed by a new adapter. This runs only from
     * load_data.
     */
    private void setList(Cursor cursor) {
        progress_view.setVisibility(View.GONE);
        gv_itemList.setVisibility(View.VISIBLE);
        downloadServiceAdapter = new DownloadServiceAdapter(_instance, cursor, 0);
        gv_itemList.setAdapter(downloadServiceAdapter);
    }

    /**
     * Tablets always get 3 columns. Phones get a count that Helper derives from the screen width
     * in pixels.
     */
    private void setGridViewColumn() {
        int column;
        DisplayMetrics displaymetrics = Helper.getScreenDisplay(mContext);
        int screen_width_real_pixels = displaymetrics.widthPixels;
        if (getResources().getBoolean(R.bool.isTablet)) {
            //tablet
            column = 3;
        } else {
            column = Helper.getGridViewColumn(screen_width_real_pixels);
        }
        gv_itemList.setNumColumns(column);
        gv_itemList.invalidate();
    }

    /**
     * Also called before the menu exists, for example from load_data inside onCreate, hence the
     * null checks on both menu items.
     */
    public void showEmptyWall() {
        RWViewerLog.d(TAG, " showEmptyWall ");
        gv_itemList.setVisibility(View.GONE);
        progress_view.setVisibility(View.GONE);

        no_data_text.setVisibility(View.VISIBLE);
        no_data_text.setText(R.string.no_downloads_txt);

        if (delete_all_downloads != null) {
            delete_all_downloads.setVisible(false);
        }
        if (start_stop_download != null) {
            RWViewerLog.d(TAG, " showEmptyWall start_stop_download hiding");
            start_stop_download.setVisible(false);
        }

    }

    /**
     * id is the row's _id. The call passes straight to prompt_clear.
     */
    public void clearItem(int id) {
        prompt_clear(id);
    }

    /**
     * id is the row's _id, read from the delete button's tag in the adapter.
     */
    public void deleteItem(int id) {
        prompt_delete(id);
    }

    /**
     * Removes the queue row and its notification right away, with no dialog. It does not call
     * deleteViewerData. volume_ids is used only in the analytics label.
     */
    private void prompt_clear(final int id) {
        String volume_id;

        Cursor cursor = dbDownloadService.getdata(id);
        volume_id = cursor.getString(cursor.getColumnIndex("vid"));
        final ArrayList<String> volume_ids = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            volume_ids.add(volume_id);
        }
        if (cursor != null) {
            cursor.close();
        }

        dbDownloadService.delete(id);

        Notification.getInstance().clearNotification(mContext, volume_id);
        refreshCursor();
        Helper.AnalyticsEvent(mContext, "Clear : single : " + volume_ids, "clicked", "DownloadServiceActivity", 0);
    }

    /**
     * Asks for confirmation first. The cursor is read and closed before the dialog opens, so the
     * listeners only use the captured volume_id and volume_ids.
     */
    private void prompt_delete(final int id) {
        String volume_id;

        Cursor cursor = dbDownloadService.getdata(id);
        volume_id = cursor.getString(cursor.getColumnIndex("vid"));
        final ArrayList<String> volume_ids = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            volume_ids.add(volume_id);
        }
        if (cursor != null) {
            cursor.close();
        }

        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("This will delete from offline storage ")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // The jobs are stopped so none runs while deleteViewerData works, and they
                        // are restarted afterwards.
                        ViewerClass.stop_jobs();
                        {
                            Viewerlib.getInstance().deleteViewerData(volume_ids);
                        }
                        Notification.getInstance().clearNotification(mContext, volume_id);

                        ViewerClass.start_jobs();

                        // Re-queries the table so the grid and the menu reflect the change.
                        refreshCursor();
                        Helper.AnalyticsEvent(mContext, "Delete : single : " + volume_ids, "clicked", "DownloadServiceActivity", 0);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Does nothing when the table is empty. Otherwise the cursor stays open while the dialog is
     * shown. It is closed by whichever of the three outcomes happens: Yes, "Clear only", or cancel
     * by back or outside touch.
     */
    private void prompt_clearAll() {
        final Cursor cursor = dbDownloadService.getAlldata();
        if (cursor.getCount() < 1) {
            cursor.close();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Do you also  want to remove from offline storage?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        RWViewerLog.d(TAG, " prompt_clearAll yes stopping service");

                        // Pending volume work and jobs are stopped before any data is deleted.
                        CurrentVolume.removeCallBack();
                        ViewerClass.stop_jobs();

                        final ArrayList<String> volume_ids = new ArrayList<>();

                        // Walks the still-open cursor to collect every vid and clear each
                        // notification. deleteViewerData then removes the stored data for all of
                        // them in one call.
                        if (cursor != null && cursor.getCount() > 0) {

                            while (cursor.isAfterLast() == false) {
                                String volume_id = cursor.getString(cursor.getColumnIndex("vid"));
                                RWViewerLog.d(TAG, " prompt_clearAll yes volume_id " + volume_id);
                                volume_ids.add(volume_id);

                                Notification.getInstance().clearNotification(mContext, volume_id);
                                cursor.moveToNext();
                            }
                        }

                        if (cursor != null) {
                            cursor.close();
                        }

                        RWViewerLog.d(TAG, " prompt_clearAll yes deleteViewerData ");
                        Viewerlib.getInstance().deleteViewerData(volume_ids);
                        showEmptyWall();
                        Helper.AnalyticsEvent(mContext, "Delete : all", "clicked", "DownloadServiceActivity", 0);

                    }
                })
                .setNegativeButton("Clear only", new DialogInterface.OnClickListener() {
                    // Closes the dialog's cursor, stops the jobs and walks a fresh query to clear
                    // the notifications. deletedata then empties the table without calling
                    // deleteViewerData. Neither this branch nor Yes restarts the jobs.
                    public void onClick(final DialogInterface dialog, int which) {
                        cursor.close();
                        ViewerClass.stop_jobs();
                        // This local cursor shadows the captured one, which is already closed.
                        Cursor cursor = dbDownloadService.getAlldata();
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.isAfterLast() == false) {
                                String volume_id = cursor.getString(cursor.getColumnIndex("vid"));

                                Notification.getInstance().clearNotification(mContext, volume_id);
                                cursor.moveToNext();
                            }
                        }

                        if (cursor != null) {
                            cursor.close();
                        }
                        dbDownloadService.deletedata();
                        showEmptyWall();
                        Helper.AnalyticsEvent(mContext, "Clear : all", "clicked", "DownloadServiceActivity", 0);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        cursor.close();
                    }
                })
                .create()
                .show();
    }


    private void track_analytics() {
        Helper.AnalyticsPage(mContext, "DownloadServiceActivity");
    }

    /**
     * An inner class, so it reads the activity's fields directly. The two progress actions
     * re-query the table and swap the adapter's cursor. A completion broadcast recomputes the
     * toggle the way setMenuOptions does.
     */
    public class Broadcast_Progress extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_BEST_FIT_GENERATED)) {
                Cursor cursor = dbDownloadService.getAlldata();
                // The cursor is swapped only when there are rows and an adapter exists. Otherwise
                // it is closed so it does not leak.
                if (cursor != null && cursor.getCount() > 0 && downloadServiceAdapter != null) {

                    downloadServiceAdapter.update(cursor);
                    downloadServiceAdapter.changeCursor(cursor);
                } else if (cursor != null) {
                    cursor.close();
                }
            }
            if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_ALL_PAGES_AVAILABLE)) {
                Cursor cursor = dbDownloadService.getAlldata();
                if (cursor != null && cursor.getCount() > 0 && downloadServiceAdapter != null) {

                    downloadServiceAdapter.update(cursor);
                    downloadServiceAdapter.changeCursor(cursor);
                } else if (cursor != null) {
                    cursor.close();
                }
            }

            if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_DOWNLOAD_SERVICE_COMPLETE)) {
                RWViewerLog.d(TAG, " Broadcast_Progress VIEWER_DOWNLOAD_SERVICE_COMPLETE");
                boolean all_processed = checkAllProcessed();
                if (all_processed) {
                    // The menu may not exist yet when a broadcast arrives, so each branch checks
                    // for null.
                    if (start_stop_download != null) {
                        RWViewerLog.d(TAG, " Broadcast_Progress start_stop_download hiding");
                        start_stop_download.setVisible(false);
                    }
                } else if (start_stop_download != null) {
                    boolean is_service_running = Helper.isMyServiceRunning(mContext, DownloadService.class);
                    RWViewerLog.d(TAG, " setMenuOptions start_stop_download showing  is_service_running " + is_service_running);
                    if (is_service_running == true) {
                        start_stop_download.setTitle("Stop Download");
                    } else {
                        start_stop_download.setTitle("Resume Download");
                    }
                }

            }
        }
    }
}
