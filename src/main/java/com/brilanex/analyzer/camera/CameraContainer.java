/*
 * Defines the abstract camera interface that the rest of the analyzer talks to, backed by either a
 * Camera1Container or a Camera2Container. The static getInstance picks the backend from apiType
 * and keeps one shared instance in the static field instance, releasing it when the backend type
 * changes. The two concrete methods here build on the abstract hooks. choosePreviewSize matches
 * caller preferences against getSupportedPreviewSizes and falls back to an area-based pick.
 * loadFocusMode reads a stored ordinal from preferences and hands the result to setFocusMode.
 */
package com.brilanex.analyzer.camera;

import android.view.MotionEvent;
import android.view.View;

import com.brilanex.analyzer.gpu.GPUImage;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.utils.Size;

import app.camera.AutoFocusHandler;
import app.camera.Camera1Container;
import app.camera.Camera2Container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CameraContainer
{
    /**
     * Shared container returned by getInstance; it is replaced, after releaseCamera, whenever its
     * class no longer matches apiType.
     */
    public static CameraContainer instance = null;
    /**
     * Selects which backend getInstance builds or keeps; setting it alone changes nothing until
     * getInstance is next called.
     */
    public static ApiType apiType = ApiType.Camera1;

    public enum ApiType
    {
        Camera1,
        Camera2;
    }

    //WhiteBalance modes
    public static enum WhiteBalanceMode
    {
        auto,
        daylight,
        cloudy_daylight,
        fluorescent,
        warm_fluorescent,
        incandescent,
        shade,
        twilight;
    }

    //----------
    //Methods
    //----------
    public abstract boolean updateCameraParamsFromSettings();

    public abstract int getExposureCompensation();

    public abstract boolean isAutoFocusSupported();

    public abstract boolean hasCameraInfo();

    public abstract int getMaxExposureCompensation();

    public abstract float getMaxZoom();

    public abstract int getMinExposureCompensation();

    public abstract int getPreviewHeight();

    public abstract int getPreviewWidth();

    public abstract Size[] getSupportedPreviewSizes();

    private static final String TAG = "CameraContainer";

    /**
     * Returns the first entry of preferredSizes, in the caller's order, that equals a supported
     * size; otherwise falls back to the largest supported size by area, favouring sizes that meet
     * the required dimensions from SettingsHelper. Returns null when no supported size exists.
     */
    public Size choosePreviewSize(Size[] preferredSizes)
    {
        Size size = null;
        Size[] availableSizes = getSupportedPreviewSizes();

        //Check if there is any preferred size that matches the supported sizes
        if (preferredSizes != null)
        {
            for (Size preferred : preferredSizes)
            {
                // The break only leaves this inner loop; the check after it stops the outer loop
                // once a match is stored.
                for (Size available : availableSizes)
                {
                    if (preferred.equals(available))
                    {
                        size = preferred;
                        break;
                    }
                }

                //Break if available size was found
                if (size != null)
                {
                    break;
                }
            }
        }

        //If none of the preferred sizes match the supported sizes, calculate a size
        if (size == null)
        {
            int requiredWidth = SettingsHelper.getInstance().getRequiredWidth();
            int requiredHeight = SettingsHelper.getInstance().getRequiredHeight();
            Size aspectRatio = new Size(0, 0);
            List<Size> bigEnough = new ArrayList<>();
            List<Size> notBigEnough = new ArrayList<>();
            // Because aspectRatio is 0x0, w is 0 here and every supported size passes the ratio
            // test on the next lines.
            int w = aspectRatio.mWidth;
            int h = aspectRatio.mHeight;
            for (Size option : availableSizes)
            {
                //Skip sizes larger than Integer.MAX_VALUE
                if (option.mWidth > Integer.MAX_VALUE || option.mHeight > Integer.MAX_VALUE)
                {
                    continue;
                }

                if (w == 0 || option.mHeight == option.mWidth * h / w)
                {
                    // An option is big enough when its width is at least the required height and
                    // its height at least the required width, e.g. with required width 1080 and
                    // height 1920, a 1920x1080 option qualifies while 1280x720 goes to
                    // notBigEnough.
                    if (option.mWidth >= requiredHeight && option.mHeight >= requiredWidth)
                        bigEnough.add(option);
                    else
                        notBigEnough.add(option);
                }
            }

            // Pick the largest of those big enough. If there is no one big enough, pick the
            // largest of those not big enough.
            if (bigEnough.size() > 0)
            {
                // CompareSizesByArea ranks by width times height, so among 1920x1080 and 2560x1440
                // the second is returned.
                size = Collections.max(bigEnough, new Size.CompareSizesByArea());
            }
            else if (notBigEnough.size() > 0)
            {
                size = Collections.max(notBigEnough, new Size.CompareSizesByArea());
            }
            else
            {
                Log.error(TAG, "Couldn't find any suitable preview size");
                // Reached only when no supported size was collected, so there is no size to
                // return.
                return null;
            }
        }

        // The "Temp" label appears only when the caller passed the very array object that
        // getSupportedPreviewSizes returned, since == compares references.
        Log.debug(TAG, (availableSizes == preferredSizes ? "Temp preview size chosen: " : "Camera preview size chosen: ")
                + "width=" + size.mWidth + " height=" + size.mHeight);
        return size;
    }

    /**
     * True when the live backend disagrees with the C2 API setting, e.g. a Camera1Container while
     * isC2ApiEnabled is true; false when instance is null.
     */
    public boolean differsFromSettings()
    {
        SettingsHelper settingsHelper = SettingsHelper.getInstance();
        return (CameraContainer.instance instanceof Camera1Container && settingsHelper.isC2ApiEnabled())
                || CameraContainer.instance instanceof Camera2Container && !settingsHelper.isC2ApiEnabled();
    }

    public abstract void setGpuImage(GPUImage paramGPUImage);

    /**
     * Returns the backend for the current apiType, reusing instance when its class already
     * matches, so repeated calls do not reopen the camera.
     */
    public static CameraContainer getInstance()
    {
        switch (apiType)
        {
            case Camera1:
                if (instance != null && !(instance instanceof Camera1Container))
                {
                    instance.releaseCamera();
                    instance = null;
                }

                if (instance == null)
                {
                    // Camera1Container.cameraInstance persists separately from instance, so
                    // switching back to Camera1 reuses the earlier container instead of building a
                    // new one.
                    if (Camera1Container.cameraInstance == null)
                    {
                        Camera1Container camera1Container = Camera1Container.cameraInstance = new Camera1Container();
                        try
                        {
                            camera1Container.focusHandler = new AutoFocusHandler();
                            // The camera is opened and released at once on first creation; a
                            // failure is only logged, and the container is still stored and
                            // returned.
                            Camera1Container.cameraInstance.openCamera();
                            Camera1Container.cameraInstance.releaseCamera();
                        }
                        catch (Exception e)
                        {
                            Log.errorWithThrowable("Camera1Container", "Camera failed to open", e);
                        }
                    }

                    instance = Camera1Container.cameraInstance;
                }
                break;
            case Camera2:
                if (instance != null && !(instance instanceof Camera2Container))
                {
                    instance.releaseCamera();
                    instance = null;
                }

                if (instance == null)
                {
                    // Construction of the Camera2 backend is left entirely to
                    // Camera2Container.getInstance2.
                    instance = Camera2Container.getInstance2();
                }
                break;
        }

        return instance;
    }

    /**
     * Reads the focus mode as a string ordinal under "focus_mode", or "c2_focus_mode" when the C2
     * API is enabled, so each backend keeps its own value.
     */
    public void loadFocusMode()
    {
        FocusMode focusMode = FocusMode.infinity;

        //Load the FocusMode in a try-catch
        String key = "focus_mode";
        SettingsHelper settingsHelper = SettingsHelper.getInstance();
        if (settingsHelper.isC2ApiEnabled())
        {
            key = "c2_" + key;
        }
        try
        {
            // A stored "0" gives auto and "1" gives infinity; a missing key defaults to infinity's
            // ordinal, while "abc" or "5" throws and lands in the catch.
            int focusModeIndex = Integer.parseInt(settingsHelper.getPreferences().getString(key, FocusMode.infinity.ordinal()+ ""));
            focusMode = FocusMode.values()[focusModeIndex];
        }
        catch (Exception e)
        {
            e.printStackTrace();
            //If exception occurs set failsafe focusMode and save it
            settingsHelper.getPreferences().edit().putString(key, FocusMode.infinity.ordinal() + "").apply();
        }

        // Runs on every path, so the backend always receives a mode, infinity after any read
        // failure.
        setFocusMode(focusMode);
    }

    public abstract void releaseCamera();

    public abstract boolean isZoomSupported();

    public abstract void onTouchFocus(View paramView, MotionEvent paramMotionEvent);

    public abstract void setExposureCompensation(int value);

    //Enums
    public static enum FocusMode
    {
        auto,
        infinity;
    }

    public abstract void setFocusMode(FocusMode paramFocusMode);

    public abstract WhiteBalanceMode getWhiteBalanceMode();
}
