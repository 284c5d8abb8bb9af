/*
 * Runs DownloadServiceHDVIEWER by hand with a volume id and an so_path base URL. The result is
 * checked through the SODownloadedReceiver broadcast, the file in Filemanager's SO save area, and
 * Viewerlib's isSoExists and getSoPath. In one case the base serves the library; in the other it
 * does not, and the download ends with a failure toast and no broadcast. Viewerlib.init comes
 * first in both tests.
 */
package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER;
import com.quarifen.epaper.Servers;
import com.quarifen.epaper.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** V6: the renderer library download (DownloadServiceHDVIEWER). */
@RunWith(RobolectricTestRunner.class)
public class RendererDownloadTest {

    @Test
    public void fetchesAndUnpacksTheRendererArchive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Viewerlib.init(app);
        // Precondition: no library is present before the download.
        assertTrue("no renderer before", !Viewerlib.getInstance().isSoExists());
        final String[] announced = {null};
        // Records the broadcast's volume_id, so the test can check the announcement names the
        // requested volume.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = intent.getStringExtra("volume_id");
            }
        }, new IntentFilter("com.android.viewerlib.broadcasts.SODownloadedReceiver"));

        Intent intent = new Intent(app, DownloadServiceHDVIEWER.class).putExtra("volume_id", "5001")
                .putExtra("so_path", Servers.url("https://cache.example/so/arm64-v8a/"));
        // Robolectric does not run services on its own, so the test creates this one and delivers
        // the start command itself.
        Robolectric.buildService(DownloadServiceHDVIEWER.class, intent).create().startCommand(0, 1);
        // The broadcast is the download's completion signal.
        Wait.until("the library downloaded", () -> announced[0] != null);

        assertEquals("5001", announced[0]);
        File so = new File(Filemanager.getViewerSOSaveArea(app) + "libmupdf_java.so");
        // The library file's text contains "arm64-v8a", tying it to the so_path folder requested.
        assertTrue(new String(Files.readAllBytes(so.toPath()), StandardCharsets.UTF_8).contains("arm64-v8a"));
        assertTrue(Viewerlib.getInstance().isSoExists());
        // Viewerlib reports exactly the file's path.
        assertEquals(so.getPath(), Viewerlib.getInstance().getSoPath());
    }

    @Test
    public void aLibraryTheServerLacksIsNotAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Viewerlib.init(app);
        final boolean[] announced = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = true;
            }
        }, new IntentFilter("com.android.viewerlib.broadcasts.SODownloadedReceiver"));

        Intent intent = new Intent(app, DownloadServiceHDVIEWER.class).putExtra("volume_id", "5001")
                .putExtra("so_path", Servers.url("https://cache.example/no-library/"));
        Robolectric.buildService(DownloadServiceHDVIEWER.class, intent).create().startCommand(0, 1);
        // The wait ends on either outcome, the broadcast or the failure toast, so a failed
        // download does not leave the test waiting forever.
        Wait.until("the download ended", () -> announced[0] || "HD Library download failed.".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(announced[0]);
        // No library is left behind after the failure.
        assertFalse(Viewerlib.getInstance().isSoExists());
    }
}
