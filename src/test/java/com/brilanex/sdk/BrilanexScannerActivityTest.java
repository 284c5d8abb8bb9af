/*
 * Runs BrilanexScannerActivity under Robolectric with native graphics. ScannerDevice supplies the
 * camera, GL version and permissions, SdkHost initialises the SDK, and camera frames are pushed
 * into the scan fragment's GPU renderer by hand. The @Before step sets the web-ad environment and
 * the marker-image preference before the activity is built, so both are in place when it sets up.
 * The tests move the main looper's clock explicitly and read the fragment's fields to see scanning
 * pause and resume, the troubleshoot mode switch on and back, and the troubleshoot files reach the
 * stub server.
 */
package com.brilanex.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.View;

import com.brilanex.analyzer.camera.CameraContainer;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.quarifen.epaper.MarkerImages;
import com.quarifen.epaper.ScannerDevice;
import com.quarifen.epaper.StubServerListener;
import com.quarifen.epaper.Wait;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import app.camera.Camera1Container;
import app.scanner.ScanFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrilanexScannerActivityTest {
    /**
     * Kept so a test can drive the lifecycle later; the troubleshoot test pauses the activity
     * through it.
     */
    private ActivityController<BrilanexScannerActivity> controller;
    private ScanFragment scanner;

    @Before
    public void openScanner() throws Exception {
        // The camera and permissions must be registered before the activity is built, because
        // setup opens the camera.
        ScannerDevice.setUp();
        SdkHost.init("test-app");
        // web ads off, marker image on
        Brilanex.setScannerParams(Collections.singletonMap("webad_env", String.valueOf(SettingsHelper.BrilanexAdEnv.NATIVE.ordinal())));
        // commit() writes synchronously, so the preference is stored before the activity reads
        // settings.
        SettingsHelper.getInstance().getPreferences().edit().putBoolean("show_marker_image", true).commit();
        controller = Robolectric.buildActivity(BrilanexScannerActivity.class).setup();
        // The scan fragment is a framework fragment, found by its tag through getFragmentManager
        // rather than a support manager.
        scanner = (ScanFragment) controller.get().getFragmentManager().findFragmentByTag("BrilanexScannerFragment");
    }

    @Test
    public void markerInCameraFrameIsScannedAndScanningResumes() {
        assertTrue(scanner.isCameraStarted);
        Camera camera = ((Camera1Container) CameraContainer.getInstance()).camera;
        assertTrue(shadowOf(camera).isPreviewing());
        // This gives one second of posted and delayed main-thread work time to run before any
        // frame arrives.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the first frame only applies the settings, the next one is analysed
        ScannerDevice.showMarker(controller.get());
        shadowOf(getMainLooper()).idle();
        // This second frame is the one the scanner analyses.
        ScannerDevice.showMarker(controller.get());
        shadowOf(getMainLooper()).idle();

        assertEquals("the scan area is framed", View.VISIBLE, scanner.mCropMarkerView.markerView.getVisibility());
        assertEquals(View.VISIBLE, scanner.mMarkerImage.getVisibility());
        // MarkerImages.shown reads the nine cell colours row by row, so matching COLOURS means the
        // shown image has the same 3x3 layout as the frame that was drawn.
        assertArrayEquals(MarkerImages.COLOURS, MarkerImages.shown(scanner.mMarkerImage));
        // Right after a marker, frame processing is paused.
        assertFalse(scanner.mShouldProcessFrame);
        // Two seconds of looper time must pass before the flag is checked again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("scanning goes on after a marker when web ads are off", scanner.mShouldProcessFrame);
    }

    @Test
    public void troubleshootModeSwitchesOnAndRevertsOnPause() {
        SettingsHelper settings = SettingsHelper.getInstance();
        // The shoot button starts switched off, so the test can see troubleshoot mode switch it on
        // and pausing switch it back off.
        settings.getPreferences().edit().putBoolean("Show_shoot_button", false).commit();
        Brilanex.startTroubleshoot(controller.get());
        // The latest dialog is troubleshoot's confirmation; its positive button accepts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(SettingsHelper.ScannerViewMode.Troubleshoot, settings.getViewMode());
        assertTrue(settings.getPreferences().getBoolean("Show_shoot_button", false));

        // Pausing the activity is what restores the normal view mode and the earlier button
        // setting.
        controller.pause();
        assertEquals(SettingsHelper.ScannerViewMode.Normal, settings.getViewMode());
        assertFalse(settings.getPreferences().getBoolean("Show_shoot_button", true));
    }

    @Test
    public void aTroubleshootShotUploadsEachFileUnderItsOwnName() throws Exception {
        Brilanex.startTroubleshoot(controller.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScannerDevice.showMarker(controller.get());
        shadowOf(getMainLooper()).idle();
        // In troubleshoot mode the shoot button takes a shot, and the next frame supplies the
        // picture for it.
        scanner.mShootBtn.performClick();
        ScannerDevice.showMarker(controller.get());
        // uploadedBytes returns -1 until an upload of that name exists, so this polls until both
        // files have reached the stub server.
        Wait.until("the troubleshoot uploads", () -> uploadedBytes("Engine.log") >= 0 && uploadedBytes("Settings.xml") >= 0);

        File log = null, settings = null;
        // The local files are paired with their uploads by suffix: _log.txt with Engine.log and
        // _prf.gif with Settings.xml. The sizes must then match byte for byte.
        for (File file : GlobalData.getInstance().getPicturesDir().listFiles()) {
            if (file.getName().endsWith("_log.txt")) log = file;
            if (file.getName().endsWith("_prf.gif")) settings = file;
        }
        assertEquals(log.length(), uploadedBytes("Engine.log"));
        assertEquals(settings.length(), uploadedBytes("Settings.xml"));
    }

    /** The size of the last upload of that name at the stub server, or -1. */
    private static long uploadedBytes(String name) {
        try {
            // The stub server returns JSON whose data array lists every upload received, with its
            // key and bytes.
            JSONArray uploads = new JSONObject(StubServerListener.get("https://any/_stub/received/uploads")).getJSONArray("data");
            // The scan runs from the end, so the latest upload of a name wins if the name was
            // uploaded more than once.
            for (int i = uploads.length() - 1; i >= 0; i--) {
                // Matching on "/" + name keeps a key such as "xEngine.log" from counting as
                // "Engine.log".
                if (uploads.getJSONObject(i).getString("key").endsWith("/" + name)) return uploads.getJSONObject(i).getLong("bytes");
            }
        } catch (JSONException e) {
            // A malformed reply fails the test as an AssertionError, so callers need not declare
            // JSONException.
            throw new AssertionError(e);
        }
        return -1;
    }
}
