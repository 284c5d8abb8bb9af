package com.quarifen.epaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.Range;
import android.util.Size;

import com.brilanex.app_sdk.data.SettingsHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.scanner.ScanFragment;

/**
 * The device the app runs on under Robolectric (for the start command and the tests): its ANDROID_ID, a back
 * camera (Robolectric's camera shadows) in auto white balance, which Camera2 lists too with a phone's
 * characteristics and output sizes, OpenGL ES 2.0, a media player that plays any sound (the beep) and the camera
 * and storage permissions that the user allowed. Robolectric draws no GL, so a camera frame reaches the scanner as
 * its GPU renderer hands it on.
 */
public final class ScannerDevice {
    private ScannerDevice() {
    }

    public static void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // A device always has an ANDROID_ID; Robolectric's has none.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d2c0ffee01");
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
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1280, 720)).addOutputSize(new Size(640, 480)).build());
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4032, 3024));
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {CameraCharacteristics.CONTROL_AF_MODE_OFF,
                CameraCharacteristics.CONTROL_AF_MODE_AUTO, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] {4.3f});
        shadow.set(CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES, new int[] {CameraCharacteristics.EDGE_MODE_OFF,
                CameraCharacteristics.EDGE_MODE_FAST});
        shadowOf((CameraManager) application.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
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
