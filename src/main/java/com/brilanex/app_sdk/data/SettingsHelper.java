/*
 * Central settings access for an SDK. It reads and writes values in several Android
 * SharedPreferences stores: the main Brilanex_preferences, a backup copy used by test view modes,
 * Persistent_preferences (which a version reset leaves alone) and SavedPrefsInfo for download
 * bookkeeping. A lazily created singleton runs initialize(), which may wipe stores on a version
 * change, loads the color-matrix and application settings, applies XML defaults, picks the camera
 * API, and then caches display flags through loadSettings(). Preference-screen edits flow through
 * updatePreferences() and updatePreference(), which refresh summaries, mirror chosen keys into the
 * persistent store and reload the cached fields. Many getters repair a malformed stored value by
 * writing their default back.
 */
package com.brilanex.app_sdk.data;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Pair;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;

import com.brilanex.analyzer.camera.CameraContainer;
import com.brilanex.app_sdk.asyncTask.SettingsUpdaterAsyncTask;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.utils.Devices;

import app.marker.ad.CompletionCallback;
import app.marker.ad.Vector3;

import app.events.EventsClient;

import app.res.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SettingsHelper {

    /**
     * The static field is assigned before initialize() runs because initialize() reads `instance`
     * directly. Calling it before the assignment would dereference null. The constructor has
     * already resolved the application and emptied the defaults map by this point.
     */
    public static SettingsHelper getInstance() {
        if (instance == null) {
            instance = new SettingsHelper();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Log tag passed to every Log call in this class.
     */
    public final String TAG = SettingsHelper.class.getName();

    @SuppressLint("StaticFieldLeak")
    public static SettingsHelper instance;
    /**
     * Taken from GlobalData's context in the constructor, and every store accessor goes through
     * it. A context that is not an Application makes the cast throw ClassCastException.
     */
    public Application application;
    /**
     * Created and loaded in initialize(). setViewMode2, updateSettings and the ColorMatrix summary
     * in updatePreference all dereference it.
     */
    public ColorMatrixContainer colorMatrixContainer;
    public ApplicationSettings applicationSettings;

    /**
     * defaults is emptied by initDefaults() and only read by getApplicationKey(). When overrides
     * is non-null, the typed getters consult it before the preference store, parsing its string
     * values per type.
     */
    public HashMap<String, String> defaults, overrides;
    /**
     * Accumulated with OR by checkCameraUpdated() and reset to false at the end of loadSettings().
     */
    public boolean cameraUpdated = false;

    /**
     * The fields from here to captureDetectionThreshold are cached copies refreshed by
     * loadSettings(). isFpsDisplayed() and isEngineLogEnabled() use displayFps and
     * displayEngineLog as fallback defaults.
     */
    public int markerImageViewMode = 0;
    public boolean continuouslyUpdateOptionalDetections = false;
    public boolean displayFps = false;
    public boolean displayCropArea = false;
    public boolean displayEngineLog = false;
    public boolean captureOnlyFalseDetection= false;
    public int captureDetectionThreshold = 0;

    /**
     * Holds a string resource id such as R.string.disabled_capital, not the stored text.
     * loadSettings() maps the stored text back to one of three ids.
     */
    public int exposureCompensationType = 0;

    /**
     * Each array wraps one RangeInputFilter so it can be used wherever an InputFilter[] is
     * expected. The bounds are inclusive, so 0 and 1 are both accepted here.
     */
    public static final InputFilter zeroOneFilter[] = new InputFilter[] {new RangeInputFilter(0, 1)};

    public static final InputFilter zeroTenFilter[] = new InputFilter[] {new RangeInputFilter(0, 10)};

    public static final InputFilter oneFiftyFilter[] = new InputFilter[] {new RangeInputFilter(1, 50)};

    public static final InputFilter byteFilter[] = new InputFilter[] {new RangeInputFilter(0, 255)};

    public static final InputFilter percentFilter[] = new InputFilter[] {new RangeInputFilter(0, 100)};

    /**
     * Does not call initialize(); getInstance() does that after publishing the object.
     */
    public SettingsHelper() {
        application = (Application)GlobalData.getInstance().getContext();
        initDefaults();
    }

    /**
     * Uses integer arithmetic: a screen width of 1080 at 75 percent gives 1080*75/100 = 810. The
     * stored REQ_WIDTH (or 540) is used only when that product is zero or negative, as with an
     * unknown width or a percent of 0.
     */
    public int getRequiredWidth() {
        int width = (GlobalData.getInstance().getScreenWidth()) * getFramePercent() / 100;
        if (width <= 0) {
            // default if not saved in settings
            width = 540;
            try {
                // A missing key yields "540". A non-numeric or non-string stored value throws, and
                // the catch then overwrites the key with "540".
                width = Integer.parseInt(getPreferences().getString("REQ_WIDTH", "" + width));
            } catch(Exception e) {
                e.printStackTrace();
                getPreferences().edit().putString("REQ_WIDTH", "" + width).apply();

            }
        }
        return width;
    }

    /**
     * Unlike the width, this fills GlobalData's screen height from the default display when it is
     * not yet known, so later calls skip the WindowManager lookup.
     */
    public int getRequiredHeight() {
        GlobalData globalData = GlobalData.getInstance();
        int screenHeight = globalData.screenHeight;
        if (screenHeight <= 0) {
            WindowManager wm = (WindowManager) globalData.context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Display.getHeight() serves releases before API 13; later releases read the size into
            // a Point.
            if (Integer.valueOf(Build.VERSION.SDK_INT) < Build.VERSION_CODES.HONEYCOMB_MR2) {
                GlobalData.instance.screenHeight = display.getHeight();
            } else {
                Point size = new Point();
                display.getSize(size);
                GlobalData.instance.screenHeight = size.y;
            }

            screenHeight = globalData.screenHeight;
        }


        // For example, 1920 rows at 75 percent gives 1920*75/100 = 1440. The fallback below
        // applies only when the result is not positive.
        int height = screenHeight * getFramePercent() / 100;
        if (height <= 0) {
            // default if not saved in settings
            height = 960;
            try {
                height = Integer.parseInt(getPreferences().getString("REQ_HEIGHT","" +height));
            } catch(Exception e) {
                e.printStackTrace();
                getPreferences().edit().putString("REQ_HEIGHT", "" +height).apply();
            }
        }
        return height;
    }

    /**
     * The percent is read as text with a default of 75 and no range check, so a stored "150"
     * returns 150. Text that fails to parse, or a non-string stored value (getString throws
     * ClassCastException), is replaced by "75".
     */
    public int getFramePercent() {
        // Get percent of screen size for image analysis

        int percent = 75;
        try {
            percent = Integer.parseInt(getPreferences().getString("REQ_FRAME_PERCENT", ""+percent));
        } catch(Exception e) {
            e.printStackTrace();
            getPreferences().edit().putString("REQ_FRAME_PERCENT", ""+percent).apply();
        }
        return percent;
    }

    /**
     * Returns 0 when no TIMESTAMP was saved; getDebugInfo shows 0 as "Never".
     */
    public long getTimestamp() {
        return application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getLong("TIMESTAMP", 0);
    }

    /**
     * An override wins, then the stored Display_EngineLog, then the cached displayEngineLog.
     */
    public boolean isEngineLogEnabled() {
        return getBooleanSetting("Display_EngineLog", displayEngineLog);
    }

    /**
     * Both checks compare ordinals. Off caches nothing, AudioVideo caches audio and video, and
     * AllMedia adds images. Reordering the constants changes these answers.
     */
    public enum CacheType {
        Off,
        AudioVideo,
        AllMedia;

        public boolean cacheAudioVideo() {return ordinal() >= AudioVideo.ordinal();}
        public boolean cacheImages() {return ordinal() >= AllMedia.ordinal();}

    }

    /**
     * getValue() returns text identical to each constant's name.
     */
    public enum ContentDistribution {
        DIRECT("DIRECT"),
        CDN("CDN");

        public String contentDistribution;

        ContentDistribution(String distribution) {
            this.contentDistribution = distribution;
        }

        public String getValue() {
            return contentDistribution;
        }
    };

    /**
     * getCmsType() stores the ordinal as text under cms_type, so reordering constants remaps saved
     * values. S3AllMarkers counts as both S3 and offline; OldServer is offline only, and S3OnLine
     * is S3 only.
     */
    public enum CmsType {
        OldServer,
        S3AllMarkers,
        S3OnLine;

        public boolean isS3() {return ordinal() >= S3AllMarkers.ordinal();}
        public boolean isOffline() {return ordinal() <= S3AllMarkers.ordinal();}
    }

    /**
     * The `name` field holds the label, so PROD.getName() gives "PRODUCTION" while PROD.name()
     * still gives "PROD". getBrilanexAdEnv() stores the ordinal, not either text.
     */
    public enum BrilanexAdEnv {
        QA("QA"),
        PROD("PRODUCTION"),

        NATIVE("NATIVE"),
        DEV("DEV");

        public String name;

        BrilanexAdEnv(String name) {
            this.name = name;
        }

        public String getName() {return name;}
    }


    /**
     * Bounds are kept as doubles, and isInRange() accepts them in either order.
     */
    public static class RangeInputFilter implements InputFilter {
        public double min, max;

        public RangeInputFilter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String newVal = dest.toString() + source.toString();
            // A lone minus sign cannot parse, but it is let through so a negative number can be
            // typed.
            if(newVal.equals("-"))
                return null;
            try {
                double input = Double.parseDouble(newVal);
                if (isInRange(min, max, input)) {
                    return null;
                }
            } catch (NumberFormatException nfe) {
            }
            return "";
        }

        /**
         * Inclusive on both ends, with bounds in either order: isInRange(10, 0, 5) and
         * isInRange(0, 10, 5) are both true.
         */
        private boolean isInRange(double a, double b, double c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    /**
     * getViewMode() matches the stored text with valueOf(), which needs the exact constant name.
     * setViewMode2() matches resource entries case-insensitively after removing spaces.
     */
    public enum ScannerViewMode {
        Normal,
        Troubleshoot,
        DeviceTester
    }

    /**
     * An override wins even when the store holds a value. Boolean.parseBoolean turns any override
     * text other than "true" (ignoring case) into false.
     */
    public boolean getBooleanSetting(String name, boolean defaultValue) {
        boolean value = defaultValue;
        if (overrides != null && overrides.containsKey(name))
            value = Boolean.parseBoolean(overrides.get(name));
        else
            value = getPreferences().getBoolean(name, defaultValue);
        return value;
    }

    /**
     * Stored values go through getString, so a non-string value under the key throws
     * ClassCastException to the caller.
     */
    public String getStringSetting(String name, String defaultValue) {
        String value = defaultValue;
        if (overrides != null && overrides.containsKey(name))
            value = overrides.get(name);
        else
            value = getPreferences().getString(name, String.valueOf(defaultValue));
        return value;
    }

    /**
     * Both branches use Integer.parseInt, so a non-numeric override or stored text throws
     * NumberFormatException to the caller. The value is stored as text, not as an int.
     */
    public int getIntSetting(String name, int defaultValue) {
        int value = defaultValue;
        if (overrides != null && overrides.containsKey(name))
            value = Integer.parseInt(overrides.get(name));
        else
            value = Integer.parseInt(getPreferences().getString(name, "" + defaultValue));
        return value;
    }

    /**
     * Needs both the stored flag and API 21 or later. Many getters use it to choose between "c2_"
     * keys and legacy keys, and initialize() uses it to set CameraContainer.apiType.
     */
    public boolean isC2ApiEnabled() {
        return getPreferences().getBoolean("c2_api_enabled", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * With an empty map, getApplicationKey() falls back to null when no key is stored.
     */
    public final void initDefaults() {
        defaults = new HashMap<>();
    }

    public boolean isQrCodeEnabled() {
        return getPreferences().getBoolean("scanner_QR_code_enabled",true);
    }

    public boolean isBarcodeEnabled() {
        return getPreferences().getBoolean("scanner_barcode_enabled", false);
    }

    /**
     * Chooses the key family by camera API and goes through getBooleanSetting(), so an override
     * applies.
     */
    public boolean isMovementStateShown() {
        return getBooleanSetting(isC2ApiEnabled() ? "c2_show_movement_state" : "show_movement_state", false);
    }

    /**
     * The camera update is the left operand, so it runs on every call. Written the other way
     * round, a true cameraUpdated would short-circuit and skip it. Once true, the flag stays true
     * until loadSettings() clears it.
     */
    public void checkCameraUpdated() {
        cameraUpdated = CameraContainer.getInstance().updateCameraParamsFromSettings() || cameraUpdated;
    }

    /**
     * The default is the text of S3OnLine's ordinal. An out-of-range index throws
     * ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException; both are
     * logged, and the key is reset to S3OnLine.
     */
    public CmsType getCmsType() {
        CmsType retVal = CmsType.S3OnLine;
        String type = getPreferences().getString("cms_type", String.valueOf(CmsType.S3OnLine.ordinal()));
        try {
            retVal = CmsType.values()[Integer.valueOf(type)];
        }
        catch (Exception e) {
            Log.errorWithThrowable(TAG, "getCmsType: CmsType." + type + " doesn't exist", e);
            getPreferences().edit().putString("cms_type", String.valueOf(CmsType.S3OnLine.ordinal())).apply();
        }

        return retVal;
    }

    /**
     * True for every environment except NATIVE.
     */
    public boolean isWebAdEnabled() {
        return getBrilanexAdEnv() != BrilanexAdEnv.NATIVE;
    }

    /**
     * Read through getStringSetting(), so an override is honored. The repair on failure writes to
     * Brilanex_preferences only and leaves any override value as it is.
     */
    public BrilanexAdEnv getBrilanexAdEnv() {
        BrilanexAdEnv retVal = BrilanexAdEnv.PROD;
        String type =getStringSetting("webad_env", String.valueOf(BrilanexAdEnv.PROD.ordinal()));
        try {
            retVal = BrilanexAdEnv.values()[Integer.valueOf(type)];
        }
        catch (Exception e) {
            Log.errorWithThrowable(TAG, "getBrilanexAdEnv: BrilanexAdEnv." + type + " doesn't exist", e);
            getPreferences().edit().putString("webad_env", String.valueOf(BrilanexAdEnv.PROD.ordinal())).apply();
        }

        return retVal;
    }

    /**
     * Both the key and the default depend on the camera API: 1.0 for Camera2 and 8 for Camera1. A
     * stored value above the camera's maximum is replaced in storage by the default; for example,
     * "12" with a max of 10 on Camera1 stores "8.0" and returns 8.0. Text that fails to parse
     * returns the default without rewriting.
     */
    public float getCameraZoom() {
        String key = isC2ApiEnabled() ? "c2_camera_zoom" : "camera_zoom";
        float value = isC2ApiEnabled() ? 1.0f : 8;
        try {
            float parsedValue = Float.parseFloat(
                    getPreferences().getString(key,"" + value));
            if (parsedValue <= CameraContainer.getInstance().getMaxZoom()) {
                value = parsedValue;
            } else {
                setCameraZoom(value);
            }
        } catch(Exception e) {
        }
        return value;
    }

    public int getMaxExposureCompensation() {
        // With no stored value (Integer.MAX_VALUE), the result becomes
        // CameraContainer.getMaxExposureCompensation() when the camera info is there. Without it,
        // it is returned uncapped.
        int maxExposureCompensation = getIntSetting(isC2ApiEnabled() ? "c2_exposure_compensation_max_compensation" : "Exposure_Compensation_Max_Compensation", Integer.MAX_VALUE);
        if (CameraContainer.getInstance().hasCameraInfo()) {
            if (maxExposureCompensation > CameraContainer.getInstance().getMaxExposureCompensation()) {
                maxExposureCompensation = CameraContainer.getInstance().getMaxExposureCompensation();
            }
        }
        return maxExposureCompensation;
    }
    public int getMinExposureCompensation() {
        // The result is never below CameraContainer.getMinExposureCompensation(). With no stored
        // value it is exactly that minimum.
        int minExposureCompensation = getIntSetting(isC2ApiEnabled() ? "c2_exposure_compensation_min_compensation" : "Exposure_Compensation_Min_Compensation", Integer.MIN_VALUE);
        // Unlike the maximum, this clamp does not check hasCameraInfo() first.
        if (minExposureCompensation < CameraContainer.getInstance().getMinExposureCompensation()) {
            minExposureCompensation = CameraContainer.getInstance().getMinExposureCompensation();
        }
        return minExposureCompensation;
    }

    /**
     * Each channel is read as text, with a default of 1.4. Float.valueOf throws
     * NumberFormatException on non-numeric text, and nothing here repairs the stored value.
     */
    public Vector3 getBrightThresholds() {
        SharedPreferences pref = getPreferences();
        Vector3 vector = new Vector3();
        vector.x = Float.valueOf(pref.getString("Bright_Thresholds_Red", "1.4"));
        vector.y = Float.valueOf(pref.getString("Bright_Thresholds_Green", "1.4"));
        vector.z = Float.valueOf(pref.getString("Bright_Thresholds_Blue", "1.4"));
        return vector;
    }
    /**
     * Same pattern as the bright thresholds, with a default of 0.05 per channel.
     */
    public Vector3 getDarkThresholds() {
        SharedPreferences pref = getPreferences();
        Vector3 vector = new Vector3();
        vector.x = Float.valueOf(pref.getString("Dark_Thresholds_Red", "0.05"));
        vector.y = Float.valueOf(pref.getString("Dark_Thresholds_Green", "0.05"));
        vector.z = Float.valueOf(pref.getString("Dark_Thresholds_Blue", "0.05"));
        return vector;
    }

    /**
     * The min and max range getters share a default of 0.5 per channel, so they are equal when
     * nothing is stored.
     */
    public Vector3 getColorOptimizationMinRange() {
        SharedPreferences pref = getPreferences();
        Vector3 vector = new Vector3();
        vector.x = Float.valueOf(pref.getString("Color_Optimization_Min_Range_Red", "0.5"));
        vector.y = Float.valueOf(pref.getString("Color_Optimization_Min_Range_Green", "0.5"));
        vector.z = Float.valueOf(pref.getString("Color_Optimization_Min_Range_Blue", "0.5"));
        return vector;
    }

    public Vector3 getColorOptimizationMaxRange() {
        SharedPreferences pref = getPreferences();
        Vector3 vector = new Vector3();
        vector.x = Float.valueOf(pref.getString("Color_Optimization_Max_Range_Red", "0.5"));
        vector.y = Float.valueOf(pref.getString("Color_Optimization_Max_Range_Green", "0.5"));
        vector.z = Float.valueOf(pref.getString("Color_Optimization_Max_Range_Blue", "0.5"));
        return vector;
    }

    /**
     * DeviceTester mode always disables updates. Otherwise the persistent flag decides, defaulting
     * to true, and it survives resetOnVersionChange().
     */
    public boolean isSettingsUpdateEnabled() {
        return getViewMode() != ScannerViewMode.DeviceTester && getPersistentPreferences().getBoolean("settings_update_enabled", true);
    }

    /**
     * Reads the persistent store, where setViewMode2() writes the resource entry text. Text that
     * is not an exact constant name is logged and yields Normal, and the store is not rewritten.
     */
    public ScannerViewMode getViewMode() {
        ScannerViewMode retVal = ScannerViewMode.Normal;
        String viewModeStr = getPersistentPreferences().getString("view_mode","Normal");
        try {
            retVal = ScannerViewMode.valueOf(viewModeStr);
        } catch (Exception e) {
            Log.errorWithThrowable(TAG, "getScannerViewMode: ScannerViewMode." + viewModeStr + " doesn't exist", e);
        }

        return retVal;
    }

    public boolean isFpsDisplayed() {
        return getBooleanSetting("Display_FPS", displayFps);
    }

    /**
     * The fallback comes from the defaults map, which initDefaults() leaves empty, so this returns
     * null when no key is stored.
     */
    public String getApplicationKey() {
        return getPersistentPreferences().getString("Application_Key", defaults.get("WebAd"));
    }

    /**
     * Defaults to "3" when nothing is stored.
     */
    public String getApplicationContextType() {
        return getPersistentPreferences().getString("Application_Context", "3");
    }

    public void setApplicationContext(String context) {
        // Written to both stores so the value survives resetOnVersionChange(), which clears only
        // Brilanex_preferences.
        getPersistentPreferences().edit().putString("Application_Context", context).apply();
        getPreferences().edit().putString("Application_Context", context).apply();
    }

    /**
     * Mirrored into both stores like setApplicationContext(), so the persistent copy outlives a
     * version reset.
     */
    public void setShowNotificationIcon(boolean isNotificationIconShown) {
        getPersistentPreferences().edit().putBoolean("show_notification_icon", isNotificationIconShown).apply();
        getPreferences().edit().putBoolean("show_notification_icon", isNotificationIconShown).apply();
    }


    /**
     * Resolves a shared_prefs directory next to the files directory through a relative path.
     * java.io.File keeps the ".." segment unnormalized. mkdirs() makes sure the directory exists
     * before it is returned.
     */
    public File getSharedPrefsDir() {
        File appFolder = new File(application.getFilesDir(), "../shared_prefs");
        appFolder.mkdirs();
        return appFolder;
    }


    /**
     * The main store, which resetOnVersionChange() clears. Android returns the same cached
     * instance per name within a process, so repeated lookups are cheap.
     */
    public SharedPreferences getPreferences() {
        return application.getSharedPreferences("Brilanex_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Holds a snapshot of the main store while a Troubleshoot or DeviceTester mode is active.
     */
    public SharedPreferences getBackupPreferences() {
        return application.getSharedPreferences("Brilanex_preferences_backup", Context.MODE_PRIVATE);
    }

    /**
     * Neither resetOnVersionChange() nor the test-mode backup touches this store.
     */
    public SharedPreferences getPersistentPreferences() {
        return application.getSharedPreferences("Persistent_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Order matters here. A previous test mode is undone first by copying the backup over
     * Brilanex_preferences. Only then does a new test mode back up the current values and override
     * them. Switching between Troubleshoot and DeviceTester therefore backs up the restored
     * values, not the test ones.
     */
    public void setViewMode2(ScannerViewMode viewMode) {

        switch (getViewMode())
        {
            case Normal:
                break;
            case DeviceTester:
            case Troubleshoot:
                // Restoring only overwrites keys present in the backup. Keys added while in a test
                // mode stay in Brilanex_preferences.
                copyPreferences((Map<String,Object>)getBackupPreferences().getAll(), "Brilanex_preferences");
                getBackupPreferences().edit().clear().apply();
                break;
        }

        switch (viewMode)
        {
            case DeviceTester:
            case Troubleshoot:
                // Snapshots the whole main store before the test values below overwrite it, so
                // leaving the mode can restore them.
                copyPreferences((Map<String,Object>)getPreferences().getAll(), "Brilanex_preferences_backup");
                getPreferences().edit().putBoolean("Show_shoot_button", true).apply();
                getPreferences().edit().putBoolean("share_saved_images", true).apply();

                displayCropArea = false;
                getPreferences().edit().putBoolean("Display_CropArea", false).apply();
                // Stores the resolved text of the disabled type under the key for the current
                // camera API, and keeps the resource id in exposureCompensationType.
                setExposureCompensationType(R.string.disabled_capital);
                colorMatrixContainer.setActiveColorMatrix(new ColorMatrixContainer.ColorMatrix("UnitMatrix", ColorMatrixContainer.ColorMatrix.UnitMatrix));
                // Rebuilds the containers and reloads the cached fields from the values just
                // written. The stored view_mode is still the previous mode here, because it is
                // only written after this switch.
                initialize();
                break;
            case Normal:

                // Normal mode only turns the crop area back on. All other values come from the
                // restore done in the first switch.
                displayCropArea = true;
                getPreferences().edit().putBoolean("Display_CropArea", true).apply();
                break;
        }

        boolean isKnown = false;
        // Entries match the enum name case-insensitively once spaces are removed. The entry text
        // itself is stored verbatim in both stores.
        String[] items = application.getResources().getStringArray(R.array.view_mode_entries);
        for (String str : items) {
            if (viewMode.name().equalsIgnoreCase(str.replace(" ",""))) {
                getPreferences().edit().putString("view_mode", str).apply();
                getPersistentPreferences().edit().putString("view_mode", str).apply();
                isKnown = true;
                break;
            }
        }
        // An enum value with no matching entry falls back by re-running the whole switch for
        // Normal.
        if (!isKnown) {
            Log.error(TAG, "setViewMode() Error: ViewModes." + viewMode.name() + " doesn't match pref_strings.view_mode_entries");
            setViewMode2(ScannerViewMode.Normal);
        }
    }

    public ColorMatrixContainer getColorMatrixContainer() {
        return colorMatrixContainer;
    }

    /**
     * Picks Offline when updates are disabled (including DeviceTester), Online once a
     * default-settings timestamp has been saved, and OfflineThenOnline otherwise. A non-null file
     * path reloads the color matrix and cached settings before completion receives the path and
     * exception. The task runs on the shared thread-pool executor.
     */
    public void updateSettings(final CompletionCallback<String> completion) {
        SettingsUpdaterAsyncTask.Mode updateMode;
        if (!isSettingsUpdateEnabled()) {
            updateMode = SettingsUpdaterAsyncTask.Mode.Offline;
        }
        else if (application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getLong("TIMESTAMP_DEFAULT_SETTINGS", 0) != 0) {
            updateMode = SettingsUpdaterAsyncTask.Mode.Online;
        }
        else {
            updateMode = SettingsUpdaterAsyncTask.Mode.OfflineThenOnline;
        }



        SettingsUpdaterAsyncTask updateAsyncTask = new SettingsUpdaterAsyncTask(updateMode, new CompletionCallback() {
            @Override
            public void onComplete(Object result, Throwable exception) {
                String filePath = (String) result;
                if (filePath != null) {
                    colorMatrixContainer.load();
                    loadSettings();
                }

                if (completion != null) {
                    completion.onComplete(filePath, exception);
                }
            }
        });
        updateAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The version reset runs first, so a freshly wiped store then receives the XML defaults. It
     * goes through the static `instance`, which is why getInstance() publishes the object before
     * calling this.
     */
    public void initialize() {
        if (instance.isSettingsUpdateEnabled()) {
            instance.resetOnVersionChange();
        }
        colorMatrixContainer = new ColorMatrixContainer();
        colorMatrixContainer.load();

        applicationSettings = new ApplicationSettings();
        applicationSettings.load();

        // Fills in values from the XML resource. With readAgain set to false, Android skips this
        // if it has already recorded doing it.
        PreferenceManager.setDefaultValues(application, "Brilanex_preferences", Context.MODE_PRIVATE, R.xml.brilanex_private_preferences, false);
        // Set after the defaults are applied, so a default for c2_api_enabled from the XML is
        // taken into account.
        CameraContainer.apiType = isC2ApiEnabled() ? CameraContainer.ApiType.Camera2 : CameraContainer.ApiType.Camera1;

        // Runs last so the cached fields reflect the reset, the XML defaults and the camera API
        // choice.
        loadSettings();
    }

    /**
     * Builds label/value pairs, mostly from SavedPrefsInfo. A stored time of 0 is shown as
     * "Never", and other times are formatted with GlobalData.dateTimeFormat.
     */
    public ArrayList<Pair<String,String>> getDebugInfo() {
        ArrayList<Pair<String,String>> info = new ArrayList<>();

        info.add(new Pair<String, String>("Application_name", GlobalData.getInstance().getAppName()));
        info.add(new Pair<String, String>("Package_name", application.getPackageName()));
        {
            String lastCmsCheck = "Never";
            long lastCheckTimeLong = application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getLong("CMS_VERSION_CHECK", 0);
            if (lastCheckTimeLong > 0) {
                Date lastCheckTime = new Date(lastCheckTimeLong);
                lastCmsCheck = GlobalData.dateTimeFormat.format(lastCheckTime);
            }
            info.add(new Pair<String, String>("Last_CMS_database_check", lastCmsCheck));
        }
        info.add(new Pair<String, String>("Downloaded_default_file_name", application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getString("FILE_NAME_DEFAULT_SETTINGS", "None")));
        {
            String settingsVersion = "Never";
            long updateTimeLong = getTimestamp();
            if (updateTimeLong > 0) {
                Date updateTime = new Date(updateTimeLong);
                settingsVersion = GlobalData.dateTimeFormat.format(updateTime);
            }
            info.add(new Pair<String, String>("Default Timestamp", settingsVersion));
        }
        {
            String settingsVersion = "Never";
            long updateTimeLong = application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getLong("DOWNLOAD_TIME", 0);
            if (updateTimeLong > 0) {
                Date updateTime = new Date(updateTimeLong);
                settingsVersion = GlobalData.dateTimeFormat.format(updateTime);
            }
            info.add(new Pair<String, String>("Download_time", settingsVersion));
        }
        info.add(new Pair<String, String>("Downloaded_file_name", application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getString("FILE_NAME", "None")));
        {
            String settingsVersion = "Never";
            long updateTimeLong = getTimestamp();
            if (updateTimeLong > 0) {
                Date updateTime = new Date(updateTimeLong);
                settingsVersion = GlobalData.dateTimeFormat.format(updateTime);
            }
            info.add(new Pair<String, String>("Timestamp", settingsVersion));
        }
        {
            int score = application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getInt("SCORE", 0);
            // A score of Integer.MAX_VALUE is shown as "Perfect match"; any other score is shown
            // as its number.
            info.add(new Pair<String, String>("Device_name_compare_score", score == Integer.MAX_VALUE ? "Perfect match" : String.valueOf(score)));
        }
        info.add(new Pair<String, String>("Saved_device_name", application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getString("DEVICE_NAME", "None")));
        info.add(new Pair<String, String>("Current_device_name", Devices.getSimpleName()));

        info.add(new Pair<String, String>("Application_version_code", String.valueOf(application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getLong("VERSION_CODE", 0))));
        return info;
    }

    /**
     * Removes dots from the version text and compares it as an integer: "2.3.1" becomes 231, which
     * is supported when 231 is no greater than the SDK version code. Any parse failure is logged
     * and treated as supported.
     */
    public boolean isCurrentVersionSupported() {
        boolean retVal;
        try {
            int androidVersionInt = Integer.valueOf(String.valueOf(applicationSettings.CurrentAndroidVersion).replace(".", "").trim()).intValue();
            int sdkVersion = GlobalData.getInstance().getBrilanexSDKVersionCode();

            retVal = androidVersionInt <= sdkVersion;
        }
        catch (Exception e)
        {
            Log.errorWithThrowable(TAG, "", e);
            retVal = true;
        }
        return retVal;
    }

    /**
     * Same conversion as isCurrentVersionSupported(), applied to MinAndroidValidVersion, and a
     * failure also returns true.
     */
    public boolean isMinVersionValid() {
        boolean retVal;
        try {
            int androidVersionInt = Integer.valueOf(String.valueOf(applicationSettings.MinAndroidValidVersion).replace(".", "").trim()).intValue();
            int sdkVersion = GlobalData.getInstance().getBrilanexSDKVersionCode();

            retVal = androidVersionInt <= sdkVersion;
        }
        catch (Exception e)
        {
            Log.errorWithThrowable(TAG, "", e);
            retVal = true;
        }
        return retVal;
    }

    /**
     * Wipes Brilanex_preferences and SavedPrefsInfo when the stored VERSION_CODE is below the current
     * SDK version code. It also wipes them on every call while the version code is 0.
     * Persistent_preferences and the backup store are left alone, so values mirrored there survive
     * an upgrade.
     */
    public final boolean resetOnVersionChange() {
        boolean retVal = false;
        int sdkVersionCode = GlobalData.getInstance().getBrilanexSDKVersionCode();
        Application context = application;
        // VERSION_CODE is stored as a long and narrowed to int before the comparison.
        if ((int)context.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getLong("VERSION_CODE", 0) < sdkVersionCode || sdkVersionCode == 0) {
            getPreferences().edit().clear().apply();
            application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).edit().clear().apply();
            // Saves the state of a newly constructed ColorMatrixContainer, replacing what the
            // cleared stores held.
            ColorMatrixContainer tempColorMatrixContainer = new ColorMatrixContainer();
            tempColorMatrixContainer.save();
            // Written after the clear so the next call sees the current version and does nothing,
            // except while the code is 0.
            application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).edit().putLong("VERSION_CODE", (long)sdkVersionCode).apply();
            retVal = true;
        }
        return retVal;
    }

    /**
     * Walks groups depth-first and hands each leaf to updatePreference(). Since that call ends
     * with loadSettings(), a screen with N leaves reloads the cached settings N times.
     */
    public void updatePreferences(Preference aPref) {
        if (aPref instanceof PreferenceGroup) {
            PreferenceGroup prefGrp = (PreferenceGroup) aPref;
            for (int i = 0; i < prefGrp.getPreferenceCount(); i++) {
                updatePreferences(prefGrp.getPreference(i));
            }
        } else {
            updatePreference(aPref);
        }
    }

    /**
     * The field keeps the resource id, while the store gets the resolved text under the key for
     * the current camera API.
     */
    public void setExposureCompensationType(int aExposureCompensationType) {
        exposureCompensationType = aExposureCompensationType;
        String key =isC2ApiEnabled() ? "c2_exposure_compensation_type" : "Exposure_Compensation_Type";
        getPreferences().edit().putString(key,
                application.getString(exposureCompensationType))
                .apply();
    }

    /**
     * Stored as text, so 8f becomes "8.0", which getCameraZoom() parses back.
     */
    public void setCameraZoom(float zoom) {
        String key =isC2ApiEnabled() ? "c2_camera_zoom" : "camera_zoom";
        getPreferences().edit().putString(key,
                "" + zoom).
                apply();
    }

    /**
     * The stored text holds an index from 0 to 7. A number outside that range, such as 9, gives
     * auto. Text that fails to parse is rewritten as "0" and also gives auto.
     */
    public CameraContainer.WhiteBalanceMode getWhiteBalanceMode() {
        String key =isC2ApiEnabled() ? "c2_white_balance" : "white_balance";
        int whiteBalanceMode = 0;

        try {
            whiteBalanceMode = Integer.parseInt(getPreferences().getString(key,"" + whiteBalanceMode));
        } catch (Exception e) {
            e.printStackTrace();
            getPreferences().edit().putString(key, "" + whiteBalanceMode).apply();
        }

        switch (whiteBalanceMode) {
            case 0:
                return CameraContainer.WhiteBalanceMode.auto;
            case 1:
                return CameraContainer.WhiteBalanceMode.daylight;
            case 2:
                return CameraContainer.WhiteBalanceMode.cloudy_daylight;
            case 3:
                return CameraContainer.WhiteBalanceMode.fluorescent;
            case 4:
                return CameraContainer.WhiteBalanceMode.warm_fluorescent;
            case 5:
                return CameraContainer.WhiteBalanceMode.incandescent;
            case 6:
                return CameraContainer.WhiteBalanceMode.shade;
            case 7:
                return CameraContainer.WhiteBalanceMode.twilight;
        }

        return CameraContainer.WhiteBalanceMode.auto;
    }


    /**
     * Sets the summary by widget type, then handles the key-specific cases below. Any non-null
     * preference ends with loadSettings().
     */
    public void updatePreference(Preference aPref) {
        if (aPref == null) {
            return;
        }

        if (aPref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) aPref;
            aPref.setSummary(listPref.getEntry());
        }

        if (aPref instanceof EditTextPreference) {
            EditTextPreference editTextPref = (EditTextPreference) aPref;
            // A title containing "assword" shows six asterisks in place of the entered text.
            aPref.setSummary(aPref.getTitle().toString().contains("assword") ? "******" : editTextPref.getText());
        }

        if (aPref instanceof MultiSelectListPreference) {
            MultiSelectListPreference multiSelectPref = (MultiSelectListPreference) aPref;
            // String.valueOf on the value set gives text such as "[a, b]".
            aPref.setSummary(String.valueOf(multiSelectPref.getValues()));
        }


        CameraContainer cc = CameraContainer.getInstance();

        if (aPref.getKey() != null) {

            // Appends the camera's exposure range to the summary only when camera info is
            // available.
            if (aPref.getKey().equals("Exposure_Compensation_Type") || aPref.getKey().equals("c2_exposure_compensation_type")) {
                if (cc.hasCameraInfo()) {
                    String rangeString = "(Min = " + cc.getMinExposureCompensation() + ",  Max = " + cc.getMaxExposureCompensation() + ")";
                    String tempStr = aPref.getSummary() + "  " + rangeString;
                    aPref.setSummary(tempStr);
                }
            }
                else if (aPref.getKey().equals("camera_zoom") || aPref.getKey().equals("c2_camera_zoom")) {
                    if (cc.hasCameraInfo()) {
                        // The title shows a minimum of 1 for Camera2 and 0 otherwise, with the
                        // camera's maximum zoom.
                        aPref.setTitle("Zoom (Min = " + (isC2ApiEnabled() ? 1 : 0) + ",  Max = " + cc.getMaxZoom() + ")");
                    }
                } else if (aPref.getKey().equals("ColorMatrix")) {
                        aPref.setSummary("Current matrix: " + colorMatrixContainer.getActiveColorMatrix().getName());
                    } else if (aPref.getKey().equals("test_mode_marker")) {
                            String value = getPreferences().getString("test_mode_marker", "");

                            aPref.setSummary(value);
                    }

                // A non-empty key is written to both stores. An empty or null key is removed from
                // both, so getApplicationKey() falls back to the defaults map.
                if (aPref.getKey().equals("Application_Key")) {
                    String newAppKey = ((EditTextPreference) aPref).getText();
                    if ((newAppKey != null) && (newAppKey.length() > 0)) {
                        getPersistentPreferences().edit().putString("Application_Key", newAppKey).apply();
                        getPreferences().edit().putString("Application_Key", newAppKey).apply();
                    } else {
                        getPersistentPreferences().edit().remove("Application_Key").apply();
                        getPreferences().edit().remove("Application_Key").apply();
                    }
                }

            // Same both-store rule as Application_Key: a non-empty value is written to both, and
            // an empty or null value is removed from both.
            if (aPref.getKey().equals("AppUserID")) {
                String newAppUserID = ((EditTextPreference) aPref).getText();
                if ((newAppUserID != null) && (newAppUserID.length() > 0)) {
                    getPersistentPreferences().edit().putString("AppUserID", newAppUserID).apply();
                    getPreferences().edit().putString("AppUserID", newAppUserID).apply();
                } else {
                    getPersistentPreferences().edit().remove("AppUserID").apply();
                    getPreferences().edit().remove("AppUserID").apply();
                }
            }


            // An empty or null context is ignored rather than removed, unlike the key and user ID.
            if (aPref.getKey().equals("Application_Context")) {

                String newAppContext = ((ListPreference) aPref).getValue();
                if ((newAppContext != null) && (newAppContext.length() > 0)) {
                    setApplicationContext(newAppContext);
                }
            }

            // Goes through setSettingsUpdateEnabled() so the persistent copy, which
            // isSettingsUpdateEnabled() reads, stays in step.
            if (aPref.getKey().equals("settings_update_enabled")) {
                boolean newSettingsUpdateStatus = ((CheckBoxPreference)aPref).isChecked();
                setSettingsUpdateEnabled(newSettingsUpdateStatus);
            }

            if (aPref.getKey().equals("show_notification_icon")) {
                boolean isNotificationIconShown = ((CheckBoxPreference)aPref).isChecked();
                setShowNotificationIcon(isNotificationIconShown);
            }

            // These checkbox and URL keys are mirrored into both stores so they survive a version
            // reset.
            if (aPref.getKey().equals("brilanex_me_admin")) {
                boolean brilanexMeAdmin = ((CheckBoxPreference)aPref).isChecked();
                getPersistentPreferences().edit().putBoolean("brilanex_me_admin", brilanexMeAdmin).apply();
                getPreferences().edit().putBoolean("brilanex_me_admin", brilanexMeAdmin).apply();
            }

            if (aPref.getKey().equals("temp_web_iad_url")) {
                String newUrl = ((EditTextPreference)aPref).getText();
                getPersistentPreferences().edit().putString("temp_web_iad_url", newUrl).apply();
                getPreferences().edit().putString("temp_web_iad_url", newUrl).apply();
            }

            if (aPref.getKey().equals("gray_iad_buttons_enabled")) {
                boolean newStatus = ((CheckBoxPreference)aPref).isChecked();
                getPersistentPreferences().edit().putBoolean("gray_iad_buttons_enabled", newStatus).apply();
                getPreferences().edit().putBoolean("gray_iad_buttons_enabled", newStatus).apply();
            }

            if (aPref.getKey().equals("show_recent_scans_hidden_buttons")) {
                boolean newStatus = ((CheckBoxPreference)aPref).isChecked();
                getPersistentPreferences().edit().putBoolean("show_recent_scans_hidden_buttons", newStatus).apply();
                getPreferences().edit().putBoolean("show_recent_scans_hidden_buttons", newStatus).apply();
            }

            // setViewMode2() runs only when the chosen mode differs from the stored one. Text that
            // is not a constant name is logged, and the list value is set back to the current
            // mode's name.
            if (aPref.getKey().equals("view_mode")) {
                String viewMode = ((ListPreference)aPref).getValue();
                try {
                    ScannerViewMode scannerViewMode = ScannerViewMode.valueOf(viewMode);
                    if (scannerViewMode != getViewMode())
                        setViewMode2(scannerViewMode);
                } catch (Exception e) {
                    Log.errorWithThrowable(TAG, "getScannerViewMode: ScannerViewMode." + viewMode + " doesn't exist", e);
                    ((ListPreference)aPref).setValue(getViewMode().name());
                }
            }

            // getEventsCollectorUrl() may add a scheme or clear an invalid value. EventsClient is
            // updated only when a non-empty URL remains.
            if (aPref.getKey().equals("events_collector_custom_url")) {
                String url = SettingsHelper.getInstance().getEventsCollectorUrl();
                if (url != null && !url.isEmpty())
                    EventsClient.instance.url = SettingsHelper.getInstance().getEventsCollectorUrl();
            }
        }
            loadSettings();
    }

    public void setSettingsUpdateEnabled(boolean isEnabled)
    {
        getPersistentPreferences().edit().putBoolean("settings_update_enabled", isEnabled).apply();
        getPreferences().edit().putBoolean("settings_update_enabled", isEnabled).apply();
    }

    /**
     * Maps the stored exposure type text back to one of three resource ids. Text that matches none
     * of them leaves the "continues" id.
     */
    public final void loadSettings() {
        {
            int defaultValue = R.string.continues_capital;
            String prefValue = getStringSetting(isC2ApiEnabled() ? "c2_exposure_compensation_type" : "Exposure_Compensation_Type", application.getString(defaultValue));
            if (prefValue.equals(application.getString(R.string.manual_capital)))
                defaultValue = R.string.manual_capital;
            else if (prefValue.equals(application.getString(R.string.disabled_capital)))
                defaultValue = R.string.disabled_capital;
            else if (prefValue.equals(application.getString(R.string.continues_capital)))
                defaultValue = R.string.continues_capital;

            exposureCompensationType = defaultValue;
        }
        displayFps = getPreferences().getBoolean("Display_FPS", false);
        displayCropArea = getPreferences().getBoolean("Display_CropArea", true);
        displayEngineLog = getPreferences().getBoolean("Display_EngineLog", false);
        // The older show_marker_image flag gives the fallback for marker_image_view_mode: true
        // with no stored mode yields 1.
        markerImageViewMode = getPreferences().getBoolean("show_marker_image", false) ? 1 : 0;
        try
        {
            // Text that fails to parse is replaced by the fallback derived from show_marker_image.
            markerImageViewMode = Integer.parseInt(getPreferences().getString("marker_image_view_mode", String.valueOf(markerImageViewMode)));
        }
        catch (Exception e)
        {
            Log.errorWithThrowable(TAG, "Error: failed to update mMarkerImageViewMode", e);
            getPreferences().edit().putString("marker_image_view_mode", String.valueOf(markerImageViewMode)).apply();
        }

        continuouslyUpdateOptionalDetections = getPreferences().getBoolean("continuously_update_optional_detections", true);
        captureOnlyFalseDetection = getPreferences().getBoolean("capture_only_false_detection", false);
        try
        {
            // On a parse failure the key is rewritten with the field's previous value, not with
            // "0".
            captureDetectionThreshold = Integer.parseInt(getPreferences().getString("capture_detection_threshold", "0"));
        }
        catch (Exception e)
        {
            Log.errorWithThrowable(TAG, "Error: failed to update mCaptureDetectionThreshold", e);
            getPreferences().edit().putString("capture_detection_threshold", String.valueOf(captureDetectionThreshold)).apply();
        }
        // Clears the flag that checkCameraUpdated() accumulates, so it starts fresh after every
        // reload.
        cameraUpdated = false;
    }

    public String getEventsCollectorUrl() {String url = getPreferences().getString("events_collector_custom_url", null);
        if (url != null && 0 < url.length() &&
                !url.toLowerCase().startsWith("http://") &&
                !url.toLowerCase().startsWith("https://"))
            url = "http://" + url;
        if (url != null && !Patterns.WEB_URL.matcher(url).matches()) {
            url = null;
            getPreferences().edit().putString("events_collector_custom_url", url).apply();
        }
        return url;
    }

    /**
     * The mode is stored as text with a default of 0. Text that fails to parse is reset to "0".
     */
    public int getEventsCollectorRunningMode() {
        int mode = 0;
        try {
            mode = Integer.parseInt(getPreferences().getString("events_collector_running_mode", String.valueOf(0)));
        } catch (Exception e) {
            e.printStackTrace();
            getPreferences().edit().putString("events_collector_running_mode", "" + mode).apply();
        }
        return mode;
    }

    /**
     * Copies String, Boolean, Integer, Long and Float values into the named store through one
     * editor applied once. Keys that are present are overwritten and other keys in the target
     * stay. A value of any other type, such as a string set, is logged and skipped.
     */
    public void copyPreferences(Map<String, Object> map, String preferenceName) {
        SharedPreferences.Editor editor = application.
                getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();

        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof String)
                editor.putString(key, value.toString());
            else if (value instanceof Boolean)
                editor.putBoolean(key, (Boolean)value);
            else if (value instanceof Integer)
                editor.putInt(key, (Integer)value);
            else if (value instanceof Long)
                editor.putLong(key, (Long)value);
            else if (value instanceof Float)
                editor.putFloat(key, (Float)value);
            else
                Log.warn(TAG, "Error parsing prefsMap value type " + value);
        }
        editor.apply();
    }

}
