/*
 * Exercises the volume download queue. Dispatching a volume writes a row to the download database
 * and starts DownloadService, which queues work that JobServiceViewer carries out. runJobs drives
 * these steps by hand, and tests then poll the files under the viewer save area and the row's
 * columns. A volume that finishes or fails gets is_processed set to 1, and one more onHandleWork
 * call takes the next row. setUp empties the download table so rows left by earlier tests are not
 * picked first.
 */
package com.android.viewerlib.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.downloadmanager.PathHelper;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.DownloadService;
import com.quarifen.epaper.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VolumeDownloadTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Viewerlib.init(context);
        new DBDownloadService().deletedata();
    }

    /** Runs the queue as Android would: the download service it started, then the job that service enqueued. */
    private void runJobs() {
        // The started service is checked before it runs, so a dispatch that starts nothing fails
        // at once; startCommand passes flags 0 and start id 1, and the job service is then called
        // directly with an empty intent.
        Intent start = shadowOf(context).getNextStartedService();
        assertNotNull("the download service was started", start);
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        Robolectric.buildService(JobServiceViewer.class).create().get().onHandleWork(new Intent());
    }

    private File file(String relative) {
        // Resolves a PathHelper relative path by plain string concatenation onto the save area.
        return new File(Filemanager.getViewerSaveArea(context) + relative);
    }

    private int column(String vid, String name) {
        try (Cursor row = new DBDownloadService().getdata(vid)) {
            // Returns -1 when the volume has no row, so waits can compare against 1 without
            // checking for an empty cursor; the try block closes the cursor.
            return row.getCount() == 0 ? -1 : row.getInt(row.getColumnIndex(name));
        }
    }

    @Test
    public void queuedVolumeDownloadsItsPageListPagesAndThumbs() throws Exception {
        Viewerlib.getInstance().dispatchVolumeToDB("5001", "12 May 2025", false, null, "cover.jpg", false, "0.00", "free", "newspaper", "Harbour");
        runJobs();

        // Every page from 1 to 4 needs both its page file and its thumbnail before the wait ends.
        Wait.until("the four pages and thumbs", () -> {
            for (int page = 1; page <= 4; page++) {
                if (!file(PathHelper.getPerPdfPath("5001", page)).isFile() || !file(PathHelper.getPerThumbPath("5001", page)).isFile()) return false;
            }
            return true;
        });
        assertTrue(file(PathHelper.getPdfPath("5001")).isFile());
        assertTrue(file(PathHelper.getThumbPath("5001")).isFile());
        assertEquals(4, column("5001", "totalPages"));
        // The row counts as done only when is_processed is 1 and all four pages are counted.
        Wait.until("the row marked done with its four pages", () -> column("5001", "is_processed") == 1 && column("5001", "downloadPages") == 4);
    }

    @Test
    public void aFinishedVolumeLeavesTheQueueForTheNext() throws Exception {
        Viewerlib.getInstance().dispatchVolumeToDB("7001", "Issue 12", false, null, null, true, "0.00", "free", "magazine", null);
        Viewerlib.getInstance().dispatchVolumeToDB("5001", "12 May 2025", false, null, null, false, "0.00", "free", "newspaper", null);
        runJobs();
        // Only the first queued volume is handled by this run; the second stays pending.
        Wait.until("the first volume done", () -> column("7001", "is_processed") == 1);
        // A second job run takes the next pending row from the queue.
        Robolectric.buildService(JobServiceViewer.class).create().get().onHandleWork(new Intent());
        Wait.until("the second volume done", () -> column("5001", "is_processed") == 1);
    }

    @Test
    public void previewPageListKeepsPagesInTheCacheAndLeavesTheQueue() throws Exception {
        Viewerlib.getInstance().dispatchVolumeToDB("5002", "11 May 2025", false, null, "cover.jpg", false, "10.00", "paid", "newspaper", "Rail");
        runJobs();

        // Preview pages are expected in the cache directory under the viewer folder, not in the
        // save area.
        File cache = new File(context.getCacheDir() + "/" + Viewerlib.getInstance().getViewerDir() + "/" + PathHelper.getPerPdfPath("5002", 2));
        Wait.until("the two preview pages in the cache", cache::isFile);
        // A -1 from column means the row is gone, which is how leaving the queue is checked.
        assertEquals(-1, column("5002", "is_processed"));
    }

    @Test
    public void unknownVolumeReportsNoPageList() throws Exception {
        // A one-element array lets the anonymous receiver set a flag that the wait lambda reads.
        boolean[] told = {false};
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter(VIEWERBroadcastConstant.VIEWER_LIST_NOT_AVAILABLE));
        Viewerlib.getInstance().dispatchVolumeToDB("4040", "none", false, null, null, false, "0.00", "free", "newspaper", null);
        runJobs();
        Wait.until("the list-not-available broadcast", () -> told[0]);
    }

    @Test
    public void aVolumeWithoutPageListLeavesTheQueueForTheNext() throws Exception {
        Viewerlib.getInstance().dispatchVolumeToDB("4040", "none", false, null, null, true, "0.00", "free", "newspaper", null);
        Viewerlib.getInstance().dispatchVolumeToDB("5001", "12 May 2025", false, null, null, false, "0.00", "free", "newspaper", null);
        runJobs();
        Wait.until("the unknown volume left", () -> column("4040", "is_processed") == 1);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure notification is posted under the volume id 4040 as its id.
        assertEquals("Download Stopped - Network error",
                shadowOf(notifications).getNotification(4040).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // After the failed volume is marked processed, the next job run handles 5001.
        Robolectric.buildService(JobServiceViewer.class).create().get().onHandleWork(new Intent());
        Wait.until("the next volume done", () -> column("5001", "is_processed") == 1);
    }

    @Test
    public void theReadersVolumeGoesBeforeQueuedOnes() {
        Viewerlib.getInstance().dispatchVolumeToDB("5101", "a", false, null, null, true, "0.00", "free", null, null);
        // The reader's own dispatch is queued after 5101, yet getdata() must return it first,
        // titled "Ledger" and with notifications off.
        ViewerClass.dispatch_jobs("5001", "newspaper", false, "12 May 2025", "cover.jpg", false, "101", "Ledger", "Harbour", "0.00");
        try (Cursor next = new DBDownloadService().getdata()) {
            assertEquals("5001", next.getString(next.getColumnIndex("vid")));
            assertEquals("Ledger", next.getString(next.getColumnIndex("title_name")));
            assertEquals(0, next.getInt(next.getColumnIndex("show_notification")));
        }
    }
}
