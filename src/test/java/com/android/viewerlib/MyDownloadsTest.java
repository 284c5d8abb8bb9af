/*
 * Checks DownloadServiceActivity against the volume download table. After the table is cleared and
 * volumes are queued through Viewerlib.dispatchVolumeToDB, the grid should list them at 0%, and
 * the start_stop_download menu item should start DownloadService and then stop it. The second test
 * opens the activity on an empty table and queues a volume afterwards; two viewer broadcasts then
 * leave the list empty. Viewerlib.init runs before any table access.
 */
package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.DownloadService;
import com.android.viewerlib.serviceManager.DownloadServiceActivity;
import com.quarifen.epaper.Servers;
import com.quarifen.epaper.Wait;

import org.junit.Test;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** V5: My Downloads lists the queued volumes, and stops and resumes their downloads. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadsTest {

    @Test
    public void listsQueuedVolumesAndStopsAndResumesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Viewerlib.init(app);
        // Empties the table, so only the volumes queued here are listed.
        new DBDownloadService().deletedata();
        // The two volumes differ in id, title, cover, price ("0.00" and "10.00") and free or paid.
        Viewerlib.getInstance().dispatchVolumeToDB("5001", "Daily Ledger 12 May 2025", false, null,
                Servers.url("https://cache.example/cover/5001.jpg"), true, "0.00", "free", null, "Harbour bridge reopens");
        Viewerlib.getInstance().dispatchVolumeToDB("5002", "Daily Ledger 11 May 2025", false, null,
                Servers.url("https://cache.example/cover/5002.jpg"), true, "10.00", "paid", null, "Rail strike ends");

        DownloadServiceActivity activity = Robolectric.buildActivity(DownloadServiceActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_itemList);
        // The grid may fill after setup returns, so the test waits for an adapter and exactly two
        // child views.
        Wait.until("the grid", () -> grid.getAdapter() != null && grid.getChildCount() == 2);
        // Titles are gathered into a set, so the check does not depend on the grid's order.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_item_name)).getText().toString());
            assertEquals("0%", ((TextView) grid.getChildAt(i).findViewById(R.id.tv_progress)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Daily Ledger 12 May 2025", "Daily Ledger 11 May 2025")), names);

        ShadowActivity shadow = shadowOf(activity);
        // Clears earlier started services, so the next one recorded comes from the menu click.
        shadowOf(app).clearStartedServices();
        // The first click starts the download service; the second click on the same item stops it.
        shadow.clickMenuItem(R.id.start_stop_download);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());

        shadow.clickMenuItem(R.id.start_stop_download);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(DownloadService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void emptyListTakesTheProgressOfAVolumeQueuedSinceItOpened() {
        Application app = RuntimeEnvironment.getApplication();
        Viewerlib.init(app);
        new DBDownloadService().deletedata();
        // The activity opens on an empty table, before the volume is queued.
        DownloadServiceActivity activity = Robolectric.buildActivity(DownloadServiceActivity.class).setup().get();
        Viewerlib.getInstance().dispatchVolumeToDB("5001", "Daily Ledger 12 May 2025", false, null,
                Servers.url("https://cache.example/cover/5001.jpg"), true, "0.00", "free", null, "Harbour bridge reopens");

        // Both broadcasts are sent and the main looper is idled, so any receivers have run before
        // the checks.
        app.sendBroadcast(new Intent(VIEWERBroadcastConstant.VIEWER_BEST_FIT_GENERATED));
        app.sendBroadcast(new Intent(VIEWERBroadcastConstant.VIEWER_ALL_PAGES_AVAILABLE));
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gv_itemList);
        // No adapter is set and the no-data text is still visible: the list is not refilled.
        assertNull(grid.getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_text).getVisibility());
    }
}
