/*
 * Each test opens the settings screen afresh, with the SDK host and the simulated device set up
 * first, and finds the settings fragment by its class-name tag. click calls a preference's click
 * listener directly. Results are read from the started intents, the latest or first shown dialog,
 * and the preferences held by SettingsHelper.
 */
package com.brilanex.app_sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.brilanex.app_sdk.data.RecentScansContainer;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.sdk.SdkHost;
import com.quarifen.epaper.ScannerDevice;
import com.quarifen.epaper.Wait;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.FolderView;

/** The settings screen and its handlers: export, import, reset, forget recent scans, device info, the Camera2 switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;
    private SettingsActivity.SettingsFragment fragment;

    @Before
    public void open() {
        SdkHost.init("demo-app");
        ScannerDevice.setUp(); // its cameras and the storage the screen asks for
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment is looked up by a tag equal to its class name; without a matching tag,
        // fragment would be null and every test would fail.
        fragment = (SettingsActivity.SettingsFragment) activity.getFragmentManager()
                .findFragmentByTag(SettingsActivity.SettingsFragment.class.getName());
    }

    private void click(String key) {
        Preference preference = fragment.findPreference(key);
        // Calls the listener directly rather than tapping the preference view; a preference with
        // no listener would throw here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void exportSharesTheSettingsFile() throws Exception {
        // commit() writes at once, so the exported file already holds 777.
        SettingsHelper.getInstance().getPreferences().edit().putString("REQ_WIDTH", "777").commit();
        click("export_settings");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("settings@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The stream URI is read as a file path, and the file's text must include the value just
        // set.
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8).contains("777"));
    }

    @Test
    public void importMergesThePickedFile() throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.xml");
        // The picked file uses the shared-preferences XML layout with a single string entry.
        Files.write(picked.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"REQ_WIDTH\">555</string></map>").getBytes(StandardCharsets.UTF_8));
        // The stored last browsing path opens the folder dialog on the picked file's directory.
        SettingsHelper.getInstance().getPersistentPreferences().edit().putString("last_browsing_path", picked.getParent()).commit();
        click("import_settings");

        // The dialog's FolderView has no id here, so it is found by searching the dialog's view
        // tree.
        FolderView folder = (FolderView) findFolderView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The file is selected by its index in the folder view's paths list, as a user pick would
        // do.
        folder.onItemSelected(folder.listView, folder.paths.indexOf(picked.getAbsolutePath()));

        assertEquals("555", SettingsHelper.getInstance().getPreferences().getString("REQ_WIDTH", null));
        // A finished import closes the settings screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search that returns the first FolderView found, or null if the tree holds none.
     */
    private static android.view.View findFolderView(android.view.View view) {
        if (view instanceof FolderView) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findFolderView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void resetDownloadsTheSettingsAgain() throws Exception {
        SettingsHelper.getInstance().getPreferences().edit().putString("REQ_WIDTH", "640").commit();
        click("reset");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the reset starts 50 ms after the answer, and the update task waits on the clock too
        Wait.until("the settings from the server", () -> {
            // Each poll moves the main looper 100 ms of fake time on so the delayed reset and
            // update can run; the server's 1280 must replace the local 640.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "1280".equals(SettingsHelper.getInstance().getPreferences().getString("REQ_WIDTH", null));
        });
    }

    @Test
    public void theTestModePickerListsTheAppsMarkers() throws Exception {
        click("test_mode_marker");
        // the picker, under the progress dialog shown after it
        ListView markers = ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getListView();

        // The markers load asynchronously, so the test waits until the list has rows.
        Wait.until("the app's markers", () -> markers.getCount() > 0);
        assertEquals("Call us (33000000003)", markers.getItemAtPosition(0).toString());
    }

    @Test
    public void deviceInfoShowsTheCamera2Level() {
        click("device_info");

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog message must include the Camera2 hardware level line for the simulated
        // camera.
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                .contains("Camera2 API:\nINFO_SUPPORTED_HARDWARE_LEVEL_FULL"));
    }

    @Test
    public void camera2SwitchReloadsTheScreenForCamera2() {
        ((CheckBoxPreference) fragment.findPreference("c2_api_enabled")).setChecked(true);
        click("c2_api_enabled");
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment is looked up again because the reload replaces it, and the new one shows
        // the Camera2 zoom range.
        SettingsActivity.SettingsFragment reloaded = (SettingsActivity.SettingsFragment) activity.getFragmentManager()
                .findFragmentByTag(SettingsActivity.SettingsFragment.class.getName());
        assertEquals("Zoom (Min = 1,  Max = 80.0)", reloaded.findPreference("c2_camera_zoom").getTitle().toString());
    }

    @Test
    public void forgetRecentScansEmptiesThem() {
        RecentScansContainer scans = RecentScansContainer.getInstance();
        // One marker is added so the list is not already empty before it is forgotten.
        scans.scans.add(new RecentScansContainer.RecentScansAppPlugMarker());
        click("forget_recent_scans");

        assertTrue(scans.scans.isEmpty());
    }
}
