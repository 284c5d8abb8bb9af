package com.quarifen.epaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;

import com.brilanex.app_sdk.data.SettingsHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.scanner.ScanFragment;

/**
 * The device the scanner runs on under Robolectric: a back camera (Robolectric's camera shadow) in auto white
 * balance, OpenGL ES 2.0, a media player that plays any sound (the beep) and the camera and storage permissions that
 * the user allowed. Robolectric draws no GL, so a camera frame reaches the scanner as its GPU renderer hands it on.
 */
public final class ScannerDevice {
    private ScannerDevice() {
    }

    public static void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        ConfigurationInfo configuration = new ConfigurationInfo();
        configuration.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(configuration);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The camera reports its white balance, which Robolectric's shadow leaves unset (it keeps a camera's
        // parameters by its id).
        Camera camera = Camera.open(0);
        camera.getParameters().setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        camera.release();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The camera frame of a marker, handed to the scanner screen's renderer as it reads a frame back. */
    public static void showMarker(Activity scannerScreen) {
        ScanFragment scanner = (ScanFragment) scannerScreen.getFragmentManager().findFragmentByTag("BrilanexScannerFragment");
        scanner.mGPUImage.gpuImageRenderer.onRgbaAvailable(MarkerImages.frame(scanner.mReqWidth, scanner.mReqHeight));
    }

    /** A photo of a marker, a little larger than the scan area, on the device's storage (once the SDK is initialised). */
    public static File markerPhoto() throws IOException {
        SettingsHelper settings = SettingsHelper.getInstance();
        File photo = new File(Environment.getExternalStorageDirectory(), "marker.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            MarkerImages.picture(settings.getRequiredWidth() + 40, settings.getRequiredHeight() + 40)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }
}
