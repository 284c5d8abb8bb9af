/*
 * Drives the scan-from-file screen with a simulated scanner device. It checks that a folder row in
 * the file dialog opens that folder, and that a picked marker image is analysed and then scanned
 * again on the next launch. MarkerImages.shown reads the painted marker view, and the result is
 * compared with the expected COLOURS array.
 */
package com.brilanex.app_sdk.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanex.sdk.Brilanex;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarifen.epaper.MarkerImages;
import com.quarifen.epaper.ScannerDevice;
import com.quarifen.epaper.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileScanActivityTest {
    @Test
    public void aFolderRowOpensTheFolderItNames() throws Exception {
        ScannerDevice.setUp();
        com.brilanex.sdk.SdkHost.init("test-app");
        File scans = new File(Environment.getExternalStorageDirectory(), "scans");
        scans.mkdirs();
        // A sibling folder whose name starts the same way means the row must match "scans/"
        // exactly, not just by prefix.
        new File(Environment.getExternalStorageDirectory(), "scans-2024").mkdirs();

        FileScanActivity activity = Robolectric.buildActivity(FileScanActivity.class).setup().get();
        activity.findViewById(R.id.scan_image_btn).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        int row = 0;
        while (!rows.getItemAtPosition(row).equals("scans/")) row++;
        rows.performItemClick(null, row, row);

        // Opening the folder shows its full path in the dialog's path label.
        assertEquals("Location: " + scans.getPath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.path)).getText().toString());
    }

    @Test
    public void pickedImageIsAnalysedAndScannedAgainOnTheNextVisit() throws Exception {
        ScannerDevice.setUp();
        com.brilanex.sdk.SdkHost.init("test-app");
        File image = ScannerDevice.markerPhoto();

        FileScanActivity activity = Robolectric.buildActivity(FileScanActivity.class).setup().get();
        // picked in the app's file dialog
        activity.findViewById(R.id.scan_image_btn).performClick();
        ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int row = 0; row < files.getCount(); row++) {
            // Only the row whose name equals the marker photo's file name is clicked.
            if (files.getItemAtPosition(row).equals(image.getName())) files.performItemClick(null, row, row);
        }
        // Analysis runs off the main thread, so the test waits for the painted colours to match.
        Wait.until("the marker painted", () -> Arrays.equals(MarkerImages.COLOURS, MarkerImages.shown(activity.markerWrapper)));

        // onCreate starts the load, onResume sets the crop size that the load reads: as on a device, the screen is up
        // before the image loader's thread gets there (on a busy machine it could otherwise come first).
        ImageLoader.getInstance().pause();
        FileScanActivity again = Robolectric.buildActivity(FileScanActivity.class).setup().get();
        ImageLoader.getInstance().resume();
        Wait.until("the last image scanned again", () -> Arrays.equals(MarkerImages.COLOURS, MarkerImages.shown(again.markerWrapper)));
        // The second screen shows the last picked file's name, so the image was remembered from
        // the first visit.
        assertEquals("marker.png", ((TextView) again.findViewById(R.id.filename)).getText().toString());
    }
}
