package com.brilanex.app_sdk.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.sdk.Brilanex;
import com.quarifen.epaper.MarkerImages;
import com.quarifen.epaper.ScannerDevice;
import com.quarifen.epaper.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.res.R;
import app.scanner.FileScanCallback;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileScanActivityTest {
    @Test
    public void pickedImageIsAnalysedAndScannedAgainOnTheNextVisit() throws Exception {
        ScannerDevice.setUp();
        com.brilanex.sdk.SdkHost.init("test-app");
        SettingsHelper settings = SettingsHelper.getInstance();
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "marker.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            MarkerImages.picture(settings.getRequiredWidth() + 40, settings.getRequiredHeight() + 40)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        FileScanActivity activity = Robolectric.buildActivity(FileScanActivity.class).setup().get();
        new FileScanCallback(activity, false).onFileSelected(image);
        Wait.until("the marker painted", () -> Arrays.equals(MarkerImages.COLOURS, MarkerImages.shown(activity.markerWrapper)));

        FileScanActivity again = Robolectric.buildActivity(FileScanActivity.class).setup().get();
        Wait.until("the last image scanned again", () -> Arrays.equals(MarkerImages.COLOURS, MarkerImages.shown(again.markerWrapper)));
        assertEquals("marker.png", ((TextView) again.findViewById(R.id.filename)).getText().toString());
    }
}
