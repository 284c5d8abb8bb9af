/*
 * Runs a camera scanning screen: it builds the scanner views, loads tuning values from
 * SettingsHelper preferences, and decides which analysis results from the engine get acted on.
 * Results arrive in onFrameProcessComplete, which drops them unless mProcessFrameEnabler, posted
 * through enableFrameProcess on the shared mHandler, has opened the mShouldProcessFrame gate. A
 * detection closes the gate and is handed to onScan or onBarcodeScan, whose follow-up paths
 * schedule the gate to reopen after a delay. The first accepted frame after each onResume is spent
 * reloading settings instead, and the diagnostic views (exposure, timing, engine log) are
 * refreshed through the one-slot mProcessResult handoff. Subclasses supply the camera operations
 * setCropCenter, takePicture and refreshCameraSettings.
 */
package app.scanner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilanex.analyzer.JniConnector;
import com.brilanex.analyzer.MarkerInfo;
import com.brilanex.analyzer.camera.CameraContainer;
import com.brilanex.app_sdk.activities.SettingsActivity;
import com.brilanex.app_sdk.data.DataManager;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.model.WebHelper;
import com.brilanex.app_sdk.utils.MiscFunc;
import com.brilanex.app_sdk.utils.MotionDetector;
import com.brilanex.app_sdk.utils.SensorOrientationChecker;
import com.brilanex.app_sdk.views.CropMarkerView;
import com.brilanex.sdk.Brilanex;
import com.brilanex.sdk.BrilanexScannerCallback;

import org.greenrobot.eventbus.EventBus;

import app.analytics.EventsCollector;
import app.dialog.CameraControls;
import app.dialog.ContextHolder;
import app.dialog.DialogFactory;
import app.dialog.FadeLoopListener;
import app.dialog.MultipleMarkersViewer;
import app.dialog.NullCompleteClickListener;
import app.dialog.SettingsViewer;
import app.marker.ad.CompletionCallback;
import app.marker.ad.DetectedMarker;
import app.marker.ad.TempFileCleaner;
import app.marker.ad.WebAdLauncher;
import app.model.TrackingInfo;
import app.res.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ScannerActivity extends BaseFragment implements BrilanexScannerCallback {

    public static final String IMMEDIATE_ACTION = "IMMEDIATE_ACTION";

    public static final long HIDE_MARKER_IMAGE_TIMEOUT = -1L;

    /**
     * Applied in onCreateView through setViewMode2 before setupFields, so each newly created view
     * tree starts in this mode.
     */
    public static final SettingsHelper.ScannerViewMode INITIAL_VIEW_MODE = SettingsHelper.ScannerViewMode.Normal;

    /**
     * Checked as a set by permissionsGranted through GlobalData.hasPermissions; the settings
     * callback in onCreateView recreates the activity only when these are held.
     */
    public static final String[] mPermissions = new String[]{
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    public GlobalData mGlobalData;
    public Handler mHandler;
    public SettingsHelper mSettingsHelper = SettingsHelper.getInstance();

    public Snackbar mMarkerNotFoundSnackbar;

    public View mBottomBar;
    public TextView mBottomBarText;
    public CropMarkerView mCropMarkerView;
    public View mShootBtn;
    public View mProgressBar;
    public MultipleMarkersViewer mViewMultipleMarkers;
    public SettingsViewer mViewSettingsViewer;
    public ViewGroup mMarkerImage;
    public View mIncreaseExposureBtn;
    public View mDecreaseExposureBtn;
    public TextView mExposureTxt;
    public TextView mFpsTextView;
    public TextView mAvgProcessTimeTextView;
    public TextView mAvgAnalyzeTimeTextView;
    public TextView mCurrFrameAnalyzeDurationTextView;
    public View mExposureCompensationWrapper;
    public View mFpsWrapper;
    public TextView mEngineLogTextView;
    public View mPoweredByBrilanexImage;
    /**
     * Time of the last automatic exposure step in continuous mode; the next step waits until
     * mExposureFactorDelay ms have passed since it.
     */
    public long mLastExposureChange;
    public GLSurfaceView mSurfaceView;
    public View mCroppedSurfaceViewWrapper;
    public SurfaceView mCroppedSurfaceView;
    public TextView mMotionDetectionTextView;
    public MotionDetector.Listener mMotionDetectorListener;
    /**
     * Time the continuous exposure cycle was last held, renewed while the device moves in smart
     * mode and on each touch; cycling resumes only mExposureSmartDelay ms after it.
     */
    public long mLastExposureSmartHold;
    public CameraControls mViewBrilanexControls;
    public TextView mCmsUpdaterLogTextView;
    /**
     * Running totals for the timing display, zeroed by resetFPS on each resume and divided by
     * mProcessesFramesCounter in updateAvgProcessTime.
     */
    public long mTotalProcessDuration;
    public long mTotalAnalyzeDuration;
    public int mProcessesFramesCounter;
    /**
     * One-slot handoff to mHandler: onFrameProcessComplete fills it only when it is empty, and the
     * posted runnable clears it as its last step, so at most one diagnostic update is pending and
     * results arriving meanwhile skip the diagnostics.
     */
    public TrackingInfo mProcessResult;
    /**
     * Parsed from the gpu_engine_view_mode preference; values 1 and 2 show the cropped surface
     * view, and any other value hides it.
     */
    public int mGpuEngineViewMode;
    /**
     * Pending manual exposure step, +1 or -1 from the exposure buttons; 0 means none.
     * updateCameraManualExposure applies it once and resets it to 0.
     */
    public int mNewExposure = 0;

    /**
     * From skipOnMotion through isSmartMode, these are reloaded by updateViewSettings on each
     * resume and after the first frame; several of their preference keys change depending on
     * whether the C2 API is enabled.
     */
    public boolean skipOnMotion;
    public long mExposureSmartDelay;
    public int mExposureFactor;
    public long mExposureFactorDelay;
    public int mMinExposure;
    public int mMaxExposure;
    public int mReqWidth;
    public int mReqHeight;
    public boolean isSmartMode;

    public Map<String, Object> troubleshootInfo = null;

    /**
     * Gate for onFrameProcessComplete, guarded by this object's monitor. It becomes true only when
     * mProcessFrameEnabler runs, which enableFrameProcess schedules.
     */
    public boolean mShouldProcessFrame = false;

    /**
     * Cancels any pending enabler as well as clearing the flag; without the removeCallbacks, an
     * enabler posted earlier could reopen the gate right after a detection had closed it.
     */
    public synchronized void disableFrameProcess() {
        mHandler.removeCallbacks(mProcessFrameEnabler);
        mShouldProcessFrame = false;
    }

    /**
     * A frame is taken only when the gate is open and, if skipOnMotion is set, the motion detector
     * reports no movement. Example: skipOnMotion true and the device moving gives false even with
     * the gate open.
     */
    private synchronized boolean shouldProcessFrame() {
        return !(skipOnMotion && MotionDetector.getInstance().isMoving()) &&
                mShouldProcessFrame;
    }

    /**
     * Replaces any pending enabler, so of several calls the last delay wins:
     * enableFrameProcess(2000) followed by enableFrameProcess(0) opens the gate at once. The flag
     * is not cleared here, so a gate that is already open stays open during the delay.
     */
    public synchronized void enableFrameProcess(long delay) {
        mHandler.removeCallbacks(mProcessFrameEnabler);
        mHandler.postDelayed(mProcessFrameEnabler, delay);
    }

    /**
     * True from onResume until the first accepted frame, which reloads settings instead of being
     * analyzed.
     */
    public boolean mIsFirstFrame = true;

    public FocusUpdater mFocusUpdater = new FocusUpdater();

    /**
     * Hides the single-marker image and the multiple-markers panel; onPause removes it from
     * mHandler. It checks the activity state because a posted run can come after the screen has
     * started closing.
     */
    public final Runnable mHideMarkerImage = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && !isDestroyed()) {
                mMarkerImage.setVisibility(View.GONE);
                mViewMultipleMarkers.rootView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Fades the CMS updater log out over 300 ms. onResume runs it directly so the log starts
     * hidden, and it is skipped when the view is already invisible so the fade does not replay.
     */
    public Runnable mCmsUpdaterLogCancelRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDead()) {
                return;
            }
            if (mCmsUpdaterLogTextView.getVisibility() != View.INVISIBLE) {
                mCmsUpdaterLogTextView.setVisibility(View.INVISIBLE);
                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(300);
                mCmsUpdaterLogTextView.startAnimation(animation);
            }
        }
    };

    /**
     * Takes the shared Handler from GlobalData. Every delayed step in this class (frame enabler,
     * focus and crop timers, posted result handling) goes through this one handler, which is why
     * removeCallbacks on it can cancel them.
     */
    public ScannerActivity() {
        mGlobalData = GlobalData.getInstance();
        mHandler = mGlobalData.getHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mSettingsHelper.updateSettings(new FinishListener() {
            @Override
            public void onComplete(Object res, Throwable error) {
                if (isDead())
                    return;
                // Version checks apply only when isBrilanexApp is true. A failed minimum version
                // shows a dialog with a FinishCallback and returns before the recreate check,
                // while an unsupported current version only shows a notice and continues.
                if (mGlobalData.isBrilanexApp()) {
                    if (!mSettingsHelper.isMinVersionValid()) {
                        DialogFactory.getInstance().showLinkDialog(getAppActivity(), getAppActivity().getString(R.string.version_expired), new FinishCallback(this));
                        return;
                    } else if (!mSettingsHelper.isCurrentVersionSupported()) {
                        DialogFactory.getInstance().showLinkDialog(getAppActivity(), getAppActivity().getString(R.string.not_current_version), null);
                    }
                }
                // The activity is recreated only when the permissions are held and the camera's
                // API differs from the fetched settings, which is when differsFromSettings is true.
                if (permissionsGranted() && CameraContainer.getInstance().differsFromSettings()) {
                    getActivity().recreate();
                }
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRootView = (ViewGroup) inflater.inflate(R.layout.activity_main_camera, null);
        ViewGroup customViews = (ViewGroup) findViewById(R.id.custom_views_container);
        ViewGroup includeRoot = (ViewGroup) inflater.inflate(R.layout.view_camera_scan, null);
        customViews.addView(includeRoot);


        mViewBrilanexControls = new CameraControls(customViews);
        // The overlay view comes from the SDK singleton and may still sit in an earlier screen's
        // container; Android lets a view have only one parent, so it is detached before being
        // added here.
        detachOverlay();
        if (Brilanex.getInstance().overlayView != null) {
            customViews.addView(Brilanex.getInstance().overlayView);
        }


        mSettingsHelper.setViewMode2(INITIAL_VIEW_MODE);
        setupFields();
        FrameLayout focusRectLayout = (FrameLayout) customViews.findViewById(R.id.focusRect);
        // The focus rectangle is a square one fifth of the screen width, e.g. 216 px on a 1080 px
        // wide screen; onTouch reads these layout sizes to center and clamp it.
        focusRectLayout.getLayoutParams().width = GlobalData.getInstance().getScreenWidth() / 5;
        focusRectLayout.getLayoutParams().height = GlobalData.getInstance().getScreenWidth() / 5;
        focusRectLayout.bringToFront();
        return mRootView;
    }

    /**
     * Removes the SDK overlay from whatever parent holds it; it does nothing when there is no
     * overlay or it is not attached.
     */
    private void detachOverlay() {
        if (Brilanex.getInstance().overlayView != null) {
            ViewGroup parent = (ViewGroup) Brilanex.getInstance().overlayView.getParent();
            if (parent != null) {
                parent.removeView(Brilanex.getInstance().overlayView);
            }
        }
    }

    /**
     * Probes the native link by calling isAvailable. Any Throwable, including linkage errors that
     * are not Exceptions, is logged and rewrapped as an Exception so the outer catch handles it.
     * On failure it shows a cancelable alert whose OK button gets a callback that calls finish
     * unless the screen is already finishing or destroyed, and it returns false.
     */
    private boolean checkJniConnection() {
        boolean connected;
        try {
            connected = true;
            JniConnector connector = JniConnector.getInstance();
            try {
                connector.isAvailable();
                Log.debug("JniConnector", "JniLink OK, CompilationType:" + JniConnector.getInstance().getCompilationType());
            } catch (Throwable t) {
                Log.errorWithThrowable("JniConnector", "isJniLinkOK JNI error", t);
                throw new Exception(t);
            }
        } catch (Exception e) {
            DialogFactory dialogFactory = DialogFactory.getInstance();
            Context context = getContext();
            CompletionCallback<Void> onDialogClosed = new CompletionCallback<Void>() {
                @Override
                public void onComplete(Void res, Throwable error) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    finish();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok, new NullCompleteClickListener(dialogFactory, onDialogClosed));
            builder.setTitle(R.string.attention);
            builder.setMessage(R.string.camera_buffer_init_failed);
            builder.create().show();
            connected = false;
        }
        return connected;
    }

    @Override
    public void onResume() {
        hideKeyboard();

        // Run directly rather than posted, so the log is hidden before the screen shows.
        mCmsUpdaterLogCancelRunnable.run();

        mBottomBarText.setText(R.string.aim_to_marker_capitals);
        updateScannerViewMode();
        DataManager.getInstance().checkServerForDataUpdate(false);
        updateViewSettings();

        // Hides the cropped preview even though updateViewSettings just set it from the GPU mode;
        // the first-frame path in onFrameProcessComplete calls updateViewSettings again, which
        // restores it.
        updateCroppedSurfaceView(0);

        // Closes the gate and marks the next frame as first before the gate is reopened below.
        disableFrameProcess();
        mIsFirstFrame = true;
        resetFPS();

        if (checkJniConnection()) {
            JniConnector connector = JniConnector.getInstance();
            try {
                // A failure in destroy is only logged and does not stop the gate from reopening.
                connector.destroy();
            } catch (Throwable t) {
                Log.errorWithThrowable("JniConnector", "destroy JNI error", t);
            }
            enableFrameProcess(1000);
        }
        super.onResume();

        // When the AllMedia cache type does not cache images, both the memory and the disk image
        // caches are emptied on each resume.
        if (!SettingsHelper.CacheType.AllMedia.cacheImages()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        DataManager.getInstance().setServerDataUpdateEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Temp file cleanup runs on its own thread so it does not hold up destruction.
        new Thread(new TempFileCleaner(mGlobalData)).start();
        // Removal errors are logged rather than thrown, so super.onDestroy still runs.
        try {
            if (Brilanex.getInstance().overlayView != null) {
                ((ViewGroup) findViewById(R.id.custom_views_container)).removeView(Brilanex.getInstance().overlayView);
            }
        } catch (Exception e) {
            Log.error(TAG, "Failed detaching overlay: " + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Keeps running averages for the timing display: each counted frame adds to both totals, and
     * each average is its total divided by the count, e.g. totals 30 and 45 over 3 frames show 10
     * and 15. Null results and frames whose computed process time is 0 return early, so they
     * change neither the totals nor the counter.
     */
    public void updateAvgProcessTime(TrackingInfo result) {
        if (result == null) {
            return;
        }
        long currFrameProcessTimeNs = result.frameId - result.timestampMs;
        if (currFrameProcessTimeNs == 0) {
            return;
        }

        long currFrameAnalyzeTimeNs = result.frameId - result.durationMs;

        mProcessesFramesCounter++;
        mTotalProcessDuration += currFrameProcessTimeNs;
        mTotalAnalyzeDuration += currFrameAnalyzeTimeNs;

        long avgProcesDuration = mTotalProcessDuration / mProcessesFramesCounter;
        long avgAnalyzeDuration = mTotalAnalyzeDuration / mProcessesFramesCounter;

        mAvgProcessTimeTextView.setText(String.valueOf(avgProcesDuration));
        mAvgAnalyzeTimeTextView.setText(String.valueOf(avgAnalyzeDuration));
        mCurrFrameAnalyzeDurationTextView.setText(String.valueOf(currFrameAnalyzeTimeNs));
    }

    /**
     * Called from the diagnostic runnable with the stored result. A pending button step switches
     * the type to manual and is applied once. Otherwise, in continuous mode, exposure is held at 0
     * while the device moves in smart mode, or stepped by mExposureFactor while the result is not
     * enabled. The shown value is refreshed at the end in every case.
     */
    public void updateCameraManualExposure(TrackingInfo result) {
        int currentExposure = CameraContainer.getInstance().getExposureCompensation();
        if (mNewExposure != 0) {
            mSettingsHelper.setExposureCompensationType(R.string.manual_capital);
            int maxExposure = CameraContainer.getInstance().getMaxExposureCompensation();
            int minExposure = CameraContainer.getInstance().getMinExposureCompensation();

            // The new value is clamped to [minExposure, maxExposure]. A button is disabled once a
            // further step in its direction would pass that bound.
            int newExposure = currentExposure + mNewExposure;
            // Example: current 2, step +1, max 3 gives 3; increase is disabled because 3 < 3 is
            // false, and decrease stays enabled.
            mIncreaseExposureBtn.setEnabled(newExposure < maxExposure);
            mDecreaseExposureBtn.setEnabled(newExposure > minExposure);
            if (newExposure > maxExposure) {
                newExposure = maxExposure;
            } else if (newExposure < minExposure) {
                newExposure = minExposure;
            }
            CameraContainer.getInstance().setExposureCompensation(newExposure);
            mNewExposure = 0;
        } else if (mSettingsHelper.exposureCompensationType == R.string.continues_capital) {
            // Wall-clock time compared against the hold and step timestamps; all three are in
            // milliseconds.
            long currTimeMillis = Calendar.getInstance().getTimeInMillis();
            mIncreaseExposureBtn.setEnabled(true);
            mDecreaseExposureBtn.setEnabled(true);
            // While moving, the hold time keeps being renewed, so cycling resumes only
            // mExposureSmartDelay ms after motion stops.
            if (isSmartMode && MotionDetector.getInstance().isMoving()) {
                mLastExposureSmartHold = currTimeMillis;
                if (currentExposure != 0) {
                    CameraContainer.getInstance().setExposureCompensation(0);
                }
                if (mSettingsHelper.getViewMode() != SettingsHelper.ScannerViewMode.DeviceTester) {
                    mBottomBarText.setText(R.string.aim_to_marker_capitals);
                    mBottomBarText.clearAnimation();
                }
            } else {
                // All three must hold: the smart hold has expired, a result exists and is not
                // enabled, and the last step is older than mExposureFactorDelay. With delays of
                // 1000 and 500, a step comes at most every 500 ms and not until 1000 ms after the
                // last hold.
                if (currTimeMillis - mLastExposureSmartHold > mExposureSmartDelay &&
                        result != null && !result.enabled &&
                        currTimeMillis - mLastExposureChange > mExposureFactorDelay) {
                    mLastExposureChange = currTimeMillis;
                    int newExposure = currentExposure + mExposureFactor;
                    // Wraps instead of clamping: with min -2, max 2 and factor 1, the values run
                    // 1, 2, -2, -1 and so on. Only the upper bound is checked.
                    if (newExposure > mMaxExposure) {
                        newExposure = mMinExposure;
                    }
                    CameraContainer.getInstance().setExposureCompensation(newExposure);
                    if (mSettingsHelper.getViewMode() != SettingsHelper.ScannerViewMode.DeviceTester) {
                        mBottomBarText.setText(R.string.click_on_the_marker);
                        // The fade loop starts only when the text is visible and not already
                        // animating, so repeated steps do not restart it.
                        if (mBottomBarText.getVisibility() == View.VISIBLE && mBottomBarText.getAnimation() == null) {
                            if (ContextHolder.instance == null) {
                                ContextHolder.instance = new ContextHolder();
                            }
                            ContextHolder fader = ContextHolder.instance;
                            View bottomBarText = mBottomBarText;
                            // Fade out, fade in, hold, and repeat
                            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                            fadeOut.setDuration(750);
                            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                            fadeIn.setDuration(500);
                            AlphaAnimation hold = new AlphaAnimation(1.0f, 1.0f);
                            hold.setDuration(1000);
                            // Each listener is given the next animation in the cycle hold,
                            // fade-out, fade-in, hold; starting with hold shows the text for 1000
                            // ms, then 750 ms out and 500 ms back in.
                            fadeOut.setAnimationListener(new FadeLoopListener(fader, bottomBarText, fadeIn));
                            fadeIn.setAnimationListener(new FadeLoopListener(fader, bottomBarText, hold));
                            hold.setAnimationListener(new FadeLoopListener(fader, bottomBarText, fadeOut));
                            bottomBarText.startAnimation(hold);
                        }
                    }
                }
            }
        }
        mExposureTxt.setText(String.valueOf(CameraContainer.getInstance().getExposureCompensation()));
    }

    /**
     * Applies the current view mode to the bottom bar, its text, the camera controls and the
     * powered-by logo. Normal hides the bar and its text and clears any fade loop; Troubleshoot
     * hides the bar but shows the text; DeviceTester shows both and hides the controls. Only
     * Normal reads the showPoweredByBrilanex setting, which defaults to true.
     */
    public void updateScannerViewMode() {
        boolean showPoweredBy = mSettingsHelper.getBooleanSetting("showPoweredByBrilanex", true);
        switch (mSettingsHelper.getViewMode()) {
            case Normal:
                mBottomBar.setVisibility(View.GONE);
                mBottomBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.turquoise));
                mBottomBarText.clearAnimation();
                mViewBrilanexControls.setControlsVisibility(View.VISIBLE);
                mBottomBarText.setVisibility(View.GONE);
                mPoweredByBrilanexImage.setVisibility(showPoweredBy ? View.VISIBLE : View.GONE);
                hideKeyboard();
                break;
            case Troubleshoot:
                mBottomBar.setVisibility(View.GONE);
                mBottomBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.troubleshoot_red));
                mViewBrilanexControls.setControlsVisibility(View.VISIBLE);
                mBottomBarText.setVisibility(View.VISIBLE);
                mPoweredByBrilanexImage.setVisibility(View.INVISIBLE);
                break;
            case DeviceTester:
                mBottomBar.setVisibility(View.VISIBLE);
                mBottomBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.device_tester_purple));
                mViewBrilanexControls.setControlsVisibility(View.GONE);
                mBottomBarText.setVisibility(View.VISIBLE);
                mPoweredByBrilanexImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Reloads the scan tuning values from preferences into fields read on each frame, then updates
     * which views show. It runs from onResume and from the first-frame path, so a change made in
     * the settings screen takes effect after returning.
     */
    private void updateViewSettings() {

        mReqWidth = mSettingsHelper.getRequiredWidth();
        mReqHeight = mSettingsHelper.getRequiredHeight();

        mMinExposure = mSettingsHelper.getMinExposureCompensation();
        mMaxExposure = mSettingsHelper.getMaxExposureCompensation();

        int gpuEngineViewMode;
        try {
            // A non-numeric value is overwritten with 0 in preferences, so the same parse error
            // does not come back on the next load.
            gpuEngineViewMode = Integer.parseInt(mSettingsHelper.getPreferences().getString("gpu_engine_view_mode", String.valueOf(0)));
        } catch (Exception e) {
            e.printStackTrace();
            mSettingsHelper.getPreferences().edit().putString("gpu_engine_view_mode", "" + 0).apply();
            gpuEngineViewMode = 0;
        }
        mGpuEngineViewMode = gpuEngineViewMode;

        boolean continuousMode = mSettingsHelper.exposureCompensationType == R.string.continues_capital;
        String smartModeKey = mSettingsHelper.isC2ApiEnabled() ? "c2_continues_exposure_compensation_smart_mode"
                : "Continues_Exposure_Compensation_smart_mode";
        // Smart mode needs continuous exposure compensation plus the smart-mode setting; manual or
        // disabled exposure leaves it false.
        isSmartMode = continuousMode && mSettingsHelper.getBooleanSetting(smartModeKey, false);

        skipOnMotion = mSettingsHelper.getBooleanSetting("skip_on_motion", true);

        String factorKey = mSettingsHelper.isC2ApiEnabled() ? "c2_exposure_compensation_factor"
                : "Exposure_Compensation_Factor";
        int exposureFactor = mSettingsHelper.getIntSetting(factorKey, 1);
        // Factors above 1 are reset to 1 and saved; values of 1 or less, including 0 or negatives,
        // pass through unchanged.
        if (exposureFactor > 1) {
            mSettingsHelper.getPreferences().edit().putString(factorKey, "" + 1).apply();
            exposureFactor = 1;
        }
        mExposureFactor = exposureFactor;

        long exposureFactorDelay = 500;
        try {
            String factorDelayKey = mSettingsHelper.isC2ApiEnabled() ? "c2_delay_exposure_compensation_factor"
                    : "Delay_Exposure_Compensation_Factor";
            // A bad value keeps 500 ms without rewriting the preference, unlike the smart delay
            // below.
            exposureFactorDelay = Long.parseLong(mSettingsHelper.getPreferences().getString(factorDelayKey, "" + 500L));
        } catch (Exception e) {
        }
        mExposureFactorDelay = exposureFactorDelay;

        long exposureSmartDelay = 1000;
        String smartDelayKey = mSettingsHelper.isC2ApiEnabled() ? "c2_delay_before_continues_mode_resumes"
                : "Delay_before_contunues_mode_resumes";
        try {
            // A bad value keeps 1000 ms and rewrites the preference with 1000.
            exposureSmartDelay = Long.parseLong(mSettingsHelper.getPreferences().getString(smartDelayKey, String.valueOf(1000L)));
        } catch (Exception e) {
            mSettingsHelper.getPreferences().edit().putString(smartDelayKey, String.valueOf(1000L)).apply();
        }
        mExposureSmartDelay = exposureSmartDelay;

        SensorOrientationChecker.getInstance().onResume();

        mViewSettingsViewer.updateVisibility();
        mShootBtn.setVisibility(mSettingsHelper.getPreferences().getBoolean("Show_shoot_button", false)
                ? View.VISIBLE : View.GONE);
        mFpsWrapper.setVisibility(mSettingsHelper.isFpsDisplayed() ? View.VISIBLE : View.INVISIBLE);
        mEngineLogTextView.setVisibility(mSettingsHelper.isEngineLogEnabled() ? View.VISIBLE : View.INVISIBLE);

        mExposureCompensationWrapper.setVisibility(mSettingsHelper.exposureCompensationType == R.string.manual_capital ?
                View.VISIBLE : View.INVISIBLE);

        mMotionDetectionTextView.setText("");
        // The motion detector is started only in smart mode; onPause stops it and removes the
        // listener.
        if (isSmartMode) {
            MotionDetector.getInstance().start();

            // The listener is registered when the movement state should be shown or skip_on_motion
            // is on, which defaults to true.
            if (mSettingsHelper.getBooleanSetting(
                    mSettingsHelper.isC2ApiEnabled() ? "c2_show_movement_state" : "show_movement_state", false) ||
                    mSettingsHelper.getBooleanSetting("skip_on_motion", true)) {
                MotionDetector.getInstance().addListener(mMotionDetectorListener);
            }
        }

        // Applies the GPU mode to the cropped preview using the required size loaded above.
        updateCroppedSurfaceView(mGpuEngineViewMode);
        // Resetting cropRect and hiding the marker view keeps a stale crop frame from showing
        // until a touch or recentering calls updateCropMarker.
        if (mCropMarkerView != null) {
            mCropMarkerView.setVisibility(mSettingsHelper.displayCropArea ? View.VISIBLE : View.INVISIBLE);
            mCropMarkerView.cropRect = null;
            mCropMarkerView.markerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Modes 1 and 2 show the cropped preview sized to mReqWidth by mReqHeight; any other mode
     * hides it. Exceptions are logged, so a layout problem does not break resume.
     */
    private void updateCroppedSurfaceView(int gpuViewMode) {
        try {
            boolean showCroppedSurfaceView = gpuViewMode == 1 ||
                    gpuViewMode == 2;
            if (showCroppedSurfaceView) {
                RelativeLayout.LayoutParams croppedSurfaceLayoutParams = (RelativeLayout.LayoutParams)
                        mCroppedSurfaceView.getLayoutParams();
                mSurfaceView.getWidth();
                mSurfaceView.getHeight();
                CameraContainer.getInstance().getPreviewWidth();
                CameraContainer.getInstance().getPreviewHeight();
                croppedSurfaceLayoutParams.width = mReqWidth;
                croppedSurfaceLayoutParams.height = mReqHeight;
                mCroppedSurfaceView.setLayoutParams(croppedSurfaceLayoutParams);

                // Visibility is changed only when the wrapper is not already visible.
                if (mCroppedSurfaceViewWrapper.getVisibility() != View.VISIBLE) {
                    mCroppedSurfaceViewWrapper.setVisibility(View.VISIBLE);
                }
            } else {
                mCroppedSurfaceViewWrapper.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.errorWithThrowable(TAG, "Error updating mCroppedSurfaceViewWrapper", ex);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        mCmsUpdaterLogTextView.setVisibility(View.INVISIBLE);
        mHandler.removeCallbacks(mCmsUpdaterLogCancelRunnable);
        mHandler.removeCallbacks(mProcessFrameEnabler);
        disableFrameProcess();

        SensorOrientationChecker.getInstance().onPause();
        mViewSettingsViewer.updateVisibility();
        mHandler.removeCallbacks(mHideMarkerImage);

        if (mBottomBarText != null) {
            mBottomBarText.clearAnimation();
        }

        MotionDetector.getInstance().stop();
        MotionDetector.getInstance().removeListener(mMotionDetectorListener);

        // Troubleshoot is switched back before super.onPause, so the next resume's
        // updateScannerViewMode applies Normal.
        if (mSettingsHelper.getViewMode() == SettingsHelper.ScannerViewMode.Troubleshoot) {
            mSettingsHelper.setViewMode2(SettingsHelper.ScannerViewMode.Normal);
        }

        super.onPause();
        // Re-enabled after super.onPause returns.
        mShootBtn.setEnabled(true);
    }

    public boolean permissionsGranted() {
        return mGlobalData.hasPermissions(mPermissions);
    }

    /**
     * Subclass hook run on mHandler right after updateViewSettings in the first-frame path, so it
     * sees the freshly loaded settings.
     */
    public abstract void refreshCameraSettings();

    /**
     * A completion that may finish the scanner it belongs to (FinishCallback).
     */
    public abstract class FinishListener implements CompletionCallback {
        /**
         * Captures the enclosing scanner so code that holds only the listener can reach it.
         */
        public final ScannerActivity scanner = ScannerActivity.this;
    }

    /**
     * Saves camera frames (takePicture); its SaveCallback hears the saved files (SaveResultRunnable).
     */
    public interface FrameSaver {
        /**
         * Carries the scanner it was made for, because a class nested in an interface has no
         * enclosing instance; setupFields builds one per shoot-button click.
         */
        abstract class SaveCallback implements CompletionCallback<ArrayList<File>> {
            public final ScannerActivity scanner;

            public SaveCallback(ScannerActivity scanner) {
                this.scanner = scanner;
            }
        }
    }

    /**
     * Handles touches on the GL preview: moves the crop center and the focus rectangle to the
     * touch point, asks the camera to focus there, and schedules both to reset after 6000 ms.
     */
    public class FocusUpdater implements View.OnTouchListener {
        public final ScannerActivity scanner = ScannerActivity.this;

        /**
         * Clears the focus rectangle and passes nulls to onTouchFocus; it is posted 6000 ms after
         * a touch and also run directly in the first-frame path.
         */
        public Runnable hideFocusRunnable = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                mRootView.findViewById(R.id.focusRect).setVisibility(View.GONE);
                CameraContainer.getInstance().onTouchFocus(null, null);
            }
        };
        /**
         * Moves the crop center back to the middle of the preview, e.g. (540, 960) for a 1080 by
         * 1920 surface; integer division rounds odd sizes down.
         */
        public Runnable cropCenterRunnable = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (mSurfaceView != null) {
                    int viewWidth = mSurfaceView.getWidth();
                    int viewHeight = mSurfaceView.getHeight();
                    double newX = viewWidth / 2;
                    double newY = viewHeight / 2;
                    ScannerActivity.this.setCropCenter((int) newX, (int) newY);
                    updateCropMarker(newX, newY);
                }
            }
        };

        /**
         * Places a crop frame of mReqWidth by mReqHeight centered on the point and clamped into
         * the preview, then lays the marker view over the same rectangle through its margins. When
         * crop display is off the crop view is hidden instead.
         */
        public final void updateCropMarker(double newX, double newY) {
            if (mCropMarkerView != null && mSettingsHelper.displayCropArea) {
                CropMarkerView cropMarker = mCropMarkerView;

                int reqWidth = mReqWidth;
                int reqHeight = mReqHeight;

                int viewWidth = mSurfaceView.getWidth();
                int viewHeight = mSurfaceView.getHeight();

                cropMarker.setVisibility(View.VISIBLE);

                // Example: preview 1080 wide, required 400. A touch at x=100 gives -100, clamped
                // to 0; a touch at x=1000 gives 800, which would end at 1200, so it moves to 680.
                // The half width uses integer division before the subtraction.
                int x1 = (int) (newX - reqWidth / 2);
                if (x1 < 0) {
                    x1 = 0;
                } else if (x1 + reqWidth > viewWidth) {
                    x1 = viewWidth - reqWidth;
                }
                // The vertical clamp uses two separate checks, so when reqHeight exceeds
                // viewHeight the bottom alignment is applied last and y1 ends up negative; the
                // horizontal else-if keeps x1 at 0 in that case.
                int y1 = (int) (newY - reqHeight / 2);
                if (y1 < 0) {
                    y1 = 0;
                }
                if (y1 + reqHeight > viewHeight) {
                    y1 = viewHeight - reqHeight;
                }

                int x2 = x1 + reqWidth;
                int y2 = y1 + reqHeight;

                cropMarker.cropRect = new Rect(x1, y1, x2, y2);
                cropMarker.invalidate();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(reqWidth, reqHeight);
                layoutParams.setMargins(x1, y1, 0, 0);
                cropMarker.markerView.setLayoutParams(layoutParams);
                cropMarker.markerView.setVisibility(View.VISIBLE);
            } else if (mCropMarkerView != null) {
                mCropMarkerView.setVisibility(View.INVISIBLE);
            }
            mSettingsHelper.getViewMode();
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == null || event == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    String settingsName_TouchToCropAreaEnable = mSettingsHelper.isC2ApiEnabled() ? "c2_touch_marker_to_change_crop_area" : "touch_marker_to_change_crop_area";
                    // Touch-to-crop is off by default. When on, the crop follows the touch and
                    // returns to center 6000 ms after the latest touch, because any earlier
                    // pending recentering is removed first.
                    if (mSettingsHelper.getPreferences().getBoolean(settingsName_TouchToCropAreaEnable, false)) {
                        final double screenX = event.getX();
                        final double screenY = event.getY();
                        Log.info(TAG, "Setting crop center: x=" + screenX + "  y=" + screenY);
                        ScannerActivity.this.setCropCenter((int) screenX, (int) screenY);
                        updateCropMarker(screenX, screenY);

                        mHandler.removeCallbacks(cropCenterRunnable);
                        mHandler.postDelayed(cropCenterRunnable, 6000);
                    }

                    // Touch focus runs only when the camera reports auto-focus support and the
                    // preference is on (default true).
                    if (CameraContainer.getInstance().isAutoFocusSupported()) {
                        String settingsName_TouchToFocusEnable = mSettingsHelper.isC2ApiEnabled() ? "c2_touch_marker_to_focus" : "touch_marker_to_focus";
                        if (mSettingsHelper.getPreferences().getBoolean(settingsName_TouchToFocusEnable, true)) {
                            mHandler.removeCallbacks(hideFocusRunnable);

                            CameraContainer.getInstance().onTouchFocus(v, event);
                        }
                    }
                    // The focus rectangle is placed by translation so its center sits at the touch
                    // point, clamped into the surface like the crop frame. Example: width 216 on a
                    // 1080 surface, a touch at x=1050 gives 942, which would end at 1158, so it
                    // moves to 864.
                    final double screenX = event.getX();
                    final double screenY = event.getY();
                    int surfaceW = mSurfaceView.getWidth();
                    int surfaceH = mSurfaceView.getHeight();
                    FrameLayout focusRect = (FrameLayout) mRootView.findViewById(R.id.focusRect);
                    int focusRectW = focusRect.getLayoutParams().width;
                    int focusRectH = focusRect.getLayoutParams().height;
                    int cx = (int) (screenX - focusRectW / 2);
                    if (cx < 0) {
                        cx = 0;
                    } else if (cx + focusRectW > surfaceW) {
                        cx = surfaceW - focusRectW;
                    }
                    int cy = (int) (screenY - focusRectH / 2);
                    if (cy < 0) {
                        cy = 0;
                    }
                    if (cy + focusRectH > surfaceH) {
                        cy = surfaceH - focusRectH;
                    }
                    focusRect.setTranslationX(cx);
                    focusRect.setTranslationY(cy);
                    {
                        focusRect.setAlpha(1f);
                        focusRect.setVisibility(View.VISIBLE);

                        // After 1000 ms the rectangle fades out over 1200 ms and is set to GONE
                        // when the fade ends; fillAfter keeps it transparent until then.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                                animation.setDuration(1200);
                                animation.setFillAfter(true);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        focusRect.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                focusRect.startAnimation(animation);
                            }
                        }, 1000);
                        // Schedules the focus reset; the matching removeCallbacks above runs only
                        // when touch focus is enabled.
                        mHandler.postDelayed(hideFocusRunnable, 6000);
                    }
                    // A touch counts as a hold for the continuous exposure cycle and resets
                    // compensation to 0, so cycling waits mExposureSmartDelay ms after the touch.
                    mLastExposureSmartHold = Calendar.getInstance().getTimeInMillis();
                    if (CameraContainer.getInstance().getExposureCompensation() != 0) {
                        CameraContainer.getInstance().setExposureCompensation(0);
                    }
                    return false;
            }
            return false;
        }
    }


    /**
     * Subclass hook given preview pixel coordinates, both from touches and from recentering.
     */
    public abstract void setCropCenter(int x, int y);

    /**
     * Subclass hook used by the shoot button; the callback receives the saved files or an error.
     */
    public abstract void takePicture(CompletionCallback<ArrayList<File>> completionCallback);

    /**
     * Looks up and wires the views; onCreateView calls it once, before any resume reads these
     * fields.
     */
    private void setupFields() {
        mViewSettingsViewer = new SettingsViewer(getRootView());

        mBottomBar = findViewById(R.id.bottom_bar);
        mBottomBar.setVisibility(View.GONE);

        mProgressBar = findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.GONE);

        mPoweredByBrilanexImage = findViewById(R.id.powered_by_logo);
        boolean showPoweredBy = mSettingsHelper.getBooleanSetting("showPoweredByBrilanex", true);
        findViewById(R.id.powered_by).setVisibility(!mGlobalData.isBrilanexApp() && showPoweredBy ? View.VISIBLE : View.GONE);
        findViewById(R.id.powered_by).setVisibility(View.INVISIBLE);



        // Opens the settings screen with request code 20; updateViewSettings reads the new values
        // on the next resume.
        findViewById(R.id.settings_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivityForResult(intent, 20);
            }
        });

        mBottomBarText = (TextView) findViewById(R.id.aim_to_marker_txt);
        mShootBtn = findViewById(R.id.shoot_btn);
        mShootBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toasts only describe the capture conditions; takePicture is called in every
                // case.
                boolean waitingForFalseDetection = mSettingsHelper.captureOnlyFalseDetection;
                boolean waitingForNDetections = mSettingsHelper.captureDetectionThreshold > 0;
                if (waitingForFalseDetection && waitingForNDetections) {
                    Toast.makeText(getContext(), "Waiting for false detection OR at least " + mSettingsHelper.captureDetectionThreshold + " detections", Toast.LENGTH_LONG).show();
                } else if (waitingForFalseDetection) {
                    Toast.makeText(getContext(), "Waiting for false detection", Toast.LENGTH_LONG).show();
                } else if (waitingForNDetections) {
                    Toast.makeText(getContext(), "Waiting for at least " + mSettingsHelper.captureDetectionThreshold + " detections", Toast.LENGTH_LONG).show();
                }

                takePicture(new FrameSaver.SaveCallback(ScannerActivity.this) {
                    @Override
                    public void onComplete(final ArrayList<File> res, Throwable error) {
                        // Result handling is moved to the UI thread through runOnUiThread.
                        runOnUiThread(new SaveResultRunnable(this, error, res));
                    }
                });
            }
        });

        mViewMultipleMarkers = new MultipleMarkersViewer((ViewGroup) findViewById(R.id.multiple_markers_wrapper));
        mMarkerImage = (ViewGroup) findViewById(R.id.marker_wrapper);
        mCropMarkerView = (CropMarkerView) findViewById(R.id.crop_marker);


        //Exposure compensation buttons
        mIncreaseExposureBtn = findViewById(R.id.increase_exposure);
        // The buttons only record a step; updateCameraManualExposure applies it on the next
        // diagnostic update, so nothing changes while frame processing is closed.
        mIncreaseExposureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewExposure = 1;
            }
        });
        mDecreaseExposureBtn = findViewById(R.id.decrease_exposure);
        mDecreaseExposureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewExposure = -1;
            }
        });

        mExposureTxt = (TextView) findViewById(R.id.exposure_text);

        //FPS Textview and exposure container
        mFpsTextView = (TextView) findViewById(R.id.text_fps);
        mAvgProcessTimeTextView = (TextView) findViewById(R.id.avg_proc_time);
        mAvgAnalyzeTimeTextView = (TextView) findViewById(R.id.avg_analyze_time);
        mCurrFrameAnalyzeDurationTextView = (TextView) findViewById(R.id.curr_frame_process_time);

        mExposureCompensationWrapper = findViewById(R.id.expusure_compensation_buttons_wrapper);
        mFpsWrapper = findViewById(R.id.fps_wrapper);
        mEngineLogTextView = (TextView) findViewById(R.id.engine_log);
        mSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        mSurfaceView.setOnTouchListener(mFocusUpdater);
        mCroppedSurfaceViewWrapper = findViewById(R.id.croppedSurfaceViewWrapper);
        mCroppedSurfaceView = (SurfaceView) findViewById(R.id.croppedSurfaceView);
        // Draws the cropped preview above the GL surface.
        mCroppedSurfaceView.setZOrderOnTop(true);

        // movementStateShown is read once, when the listener is created, so changing the setting
        // later does not affect this listener. The text turns red while accelerating and white
        // otherwise.
        mMotionDetectorListener = new MotionDetector.Listener() {
            public boolean movementStateShown = mSettingsHelper.isMovementStateShown();

            @Override
            public void onMotionDetected(SensorEvent event, float acceleration, boolean isAccelerating) {
                if (!movementStateShown) return;
                mMotionDetectionTextView.setText(
                        "Acceleration: [" + String.format("%.3f", event.values[0]) + "," +
                                String.format("%.3f", event.values[1]) + "," +
                                String.format("%.3f", event.values[2]) + "] " + String.format("%.3f", acceleration));
                mMotionDetectionTextView.setTextColor(isAccelerating ? Color.RED : Color.WHITE);
            }
        };
        mMotionDetectionTextView = (TextView) findViewById(R.id.motion_detection_tv);

        mCmsUpdaterLogTextView = (TextView) findViewById(R.id.CmsUpdaterLogTextView);
        mCmsUpdaterLogTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Receives engine results, synchronized with the gate methods. Results are dropped while the
     * gate is closed or while the device moves with skipOnMotion set. The first accepted frame, or
     * any frame while cameraUpdated is false, is spent on a settings reload. A detection in Normal
     * mode closes the gate and is handed to onScan or onBarcodeScan on mHandler, and diagnostics
     * are refreshed when exposure compensation, FPS display or a logged label calls for it.
     */
    public synchronized void onFrameProcessComplete(final TrackingInfo result, final Throwable error) {
        if (!shouldProcessFrame()) {
            return;
        }
        if (mIsFirstFrame || !mSettingsHelper.cameraUpdated) {
            final boolean firstFrame = mIsFirstFrame;

            mIsFirstFrame = false;
            // The gate is closed during the reload and reopened with no delay at its end, so no
            // frame is analyzed with stale settings.
            disableFrameProcess();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateViewSettings();
                    refreshCameraSettings();
                    mFocusUpdater.hideFocusRunnable.run();
                    mFocusUpdater.cropCenterRunnable.run();

                    enableFrameProcess(0);
                    // The loadScanner event is logged only for the first frame after a resume, not
                    // for reloads caused by cameraUpdated being false.
                    if (firstFrame) {
                        EventsCollector eventsCollector = EventsCollector.getInstance();
                        try {
                            eventsCollector.logEvent2("loadScanner", new HashMap<String, Object>());
                        } catch (Exception e) {
                            Log.errorWithThrowable("LogEventsCollector", "Error in LogEventsCollector." + "loadScanner", e);
                        }
                    }
                }
            });
            return;
        }

        // An active result counts as a marker and takes precedence over a barcode title; other
        // view modes get only the diagnostics below.
        if (result != null && (result.isActive() || result.title != null)
                && mSettingsHelper.getViewMode() == SettingsHelper.ScannerViewMode.Normal) {
            disableFrameProcess();


            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (result.isActive()) {
                        onScan(result);
                    } else if (result.title != null) {
                        onBarcodeScan(result);
                    }
                }
            });
        }
        boolean showLogResultInScreen = false;
        // A label counts as a reason only when the engine log or marker view mode 2 is on and the
        // result has a label.
        if (mSettingsHelper.isEngineLogEnabled() || mSettingsHelper.markerImageViewMode == 2) {
            if (result != null && (result.label != null)) {
                showLogResultInScreen = true;
            }
        }
        // The result is stored only when the slot is empty; a result that arrives while an update
        // is pending is not shown.
        if (mProcessResult == null &&
                (mSettingsHelper.exposureCompensationType != R.string.disabled_capital ||
                        mSettingsHelper.isFpsDisplayed() ||
                        showLogResultInScreen)) {
            mProcessResult = result;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSettingsHelper.exposureCompensationType != R.string.disabled_capital) {
                        updateCameraManualExposure(mProcessResult);
                    }
                    if (mSettingsHelper.isFpsDisplayed()) {
                        updateAvgProcessTime(mProcessResult);
                    }

                    if (mSettingsHelper.isEngineLogEnabled()) {
                        String logText = "";
                        if (mProcessResult != null && mProcessResult.label != null && (mProcessResult.label.length() > 0 )) {
                            logText = mProcessResult.label;
                            // Commas are put between the characters of the marker setting before
                            // the log is searched. Example: 123 becomes 1,2,3, and 1,2 stays 1,2
                            // because existing commas are skipped and the last character is
                            // appended after the loop.
                            String green_log_marker = mSettingsHelper.getPreferences().getString("green_log_marker", "123545326");
                            StringBuilder green_log_marker_new = new StringBuilder(green_log_marker.length() * 2);
                            for (int i = 0; i < green_log_marker.length() - 1; i++) {
                                if (green_log_marker.charAt(i) != ',') {
                                    green_log_marker_new.append(green_log_marker.charAt(i));
                                    green_log_marker_new.append(',');
                                }
                            }
                            if (green_log_marker.length() > 0) {
                                green_log_marker_new.append(green_log_marker.charAt(green_log_marker.length() - 1));
                            }
                            green_log_marker = green_log_marker_new.toString();
                            // An empty marker setting never matches, which keeps indexOf of an
                            // empty string from returning 0.
                            int startGreen = green_log_marker.length() > 0 ? logText.indexOf(green_log_marker) : -1;
                            if (startGreen >= 0) {
                                // The span starts at the newline before the match, or at 0 when
                                // there is none, and ends at the next newline, or at the end of
                                // the log when there is none.
                                int begLine = logText.substring(0, startGreen).lastIndexOf("\n");
                                // Example: log ab\ncd with a match at 3 gives begLine 2, the
                                // newline itself, and endLine 5, so the newline and cd turn green.
                                if (begLine < 0) begLine = 0;
                                int endLine = mProcessResult.label.indexOf("\n", startGreen);
                                if (endLine < 0) endLine = mProcessResult.label.length();
                                Spannable binaryText = new SpannableString(mProcessResult.label);
                                binaryText.setSpan(new ForegroundColorSpan(0xff00ff00),
                                        begLine, endLine, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mEngineLogTextView.setText(binaryText, TextView.BufferType.SPANNABLE);
                            } else {
                                mEngineLogTextView.setText(logText);
                            }
                        } else {
                            mEngineLogTextView.setText(logText);
                        }

                    }
                    // In mode 2 with continuous updates, the panel follows each diagnostic result
                    // that has a label; otherwise it is hidden here, and onScan shows it per
                    // detection.
                    if (mSettingsHelper.markerImageViewMode == 2 && mSettingsHelper.continuouslyUpdateOptionalDetections) {
                        if (mProcessResult != null && mProcessResult.label != null && (mProcessResult.label.length() > 0)) {
                            mViewMultipleMarkers.updateMarkers(mProcessResult.label);
                            mViewMultipleMarkers.rootView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mViewMultipleMarkers.rootView.setVisibility(View.GONE);
                    }

                    // Clearing the slot lets the next frame's result be stored.
                    mProcessResult = null;
                }
            });
        }
    }

    /**
     * Handles a barcode result: notifies the SDK callback and logs the code, then, only for the
     * default callback, opens a matching URL in a browser or shows the code in a toast. The gate
     * is reopened only on the toast path; the custom-callback and browser paths return without
     * calling enableFrameProcess.
     */
    private void onBarcodeScan(final TrackingInfo result) {
        beepAndVibrate();
        Log.info(TAG, "onBarcodeScan");
        Brilanex.getInstance().getBrilanexScannerCallback().onMarkerDetect(result.description, result.title, null);
        Map<String, Object> markerObj = new HashMap<>();
        markerObj.put("MarkerValue", "Code");
        JSONObject jsonobj = new JSONObject();
        try {
            // A JSON failure here is ignored and the event is still logged, without the code
            // value.
            jsonobj.put("CodeMarkerValue", result.title);
        } catch (JSONException e) {
        }
        markerObj.put("Parameters", jsonobj);
        EventsCollector.getInstance().logEvent2("DetectedCodeMarker", markerObj);

        if (!Brilanex.getInstance().isDefaultScannerCallback) {
            return;
        }

        String barcodeData = result.title;
        try {
            String urlStr = barcodeData.trim();
            if (!Patterns.WEB_URL.matcher(urlStr.toLowerCase()).matches()) {
                throw new Exception(urlStr + " is not a valid url");
            }
            if (!urlStr.contains("://")) {
                urlStr = "http://" + urlStr;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            getActivity().startActivity(browserIntent);
        } catch (Exception ex) {
            // Any failure ends here, whether the text is not a URL or the browser launch throws;
            // the 500 ms default applies only when the title is null.
            long delayMillis = 500;
            if (result.title != null) {
                String code = result.title;
                String msg = "Barcode: " + code;
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                delayMillis = 2000;
            }
            enableFrameProcess(delayMillis);
        }
    }

    /**
     * Frame processing resumes after 2000 ms when no application context type is set (null, empty
     * or "0") or web ads are off. With web ads on, it resumes only once onHandleMarkerComplete runs.
     */
    private void onScan(final TrackingInfo result) {
        beepAndVibrate();
        // The marker flags are read with the Full4CVPs32bytes input layout; the resulting
        // MarkerInfo colors the marker image and goes into the ad request.
        MarkerInfo markerInfo = MarkerInfo.create(result.flags, MarkerInfo.InputArrayType.Full4CVPs32bytes);

        int markerViewMode = mSettingsHelper.markerImageViewMode;
        // Mode 1 shows the single marker image; mode 2 shows the multiple-markers panel here only
        // when diagnostics are not already updating it continuously.
        if (markerViewMode == 1) {
            markerInfo.applyColors(mMarkerImage);
            mMarkerImage.setVisibility(View.VISIBLE);
        } else if (markerViewMode == 2 && !mSettingsHelper.continuouslyUpdateOptionalDetections) {
            if (result.label != null && (result.label.length() > 0)) {
                mViewMultipleMarkers.updateMarkers(result.label);
                mViewMultipleMarkers.rootView.setVisibility(View.VISIBLE);
            }
        }

        markerInfo.toKey();

        // A test mode marker with no comma switches test mode off in preferences.
        if (mSettingsHelper.getPreferences().getBoolean("Test_Mode_On_Off", false)) {
            String testModeMarker = mSettingsHelper.getPreferences().getString("test_mode_marker", "");
            int pos = testModeMarker.indexOf(",");
            if (pos < 0 || pos >= testModeMarker.length()) {
                Log.warn(TAG, "Illegal getTestModeMarker:" + testModeMarker + ", disabling test mode");
                mSettingsHelper.getPreferences().edit().putBoolean("Test_Mode_On_Off", false).apply();
            }
        }

        // Fetch and handle marker data
        final String contextType = mSettingsHelper.getApplicationContextType();
        if (contextType == null || contextType.length() == 0 || contextType.equals("0") || !SettingsHelper.getInstance().isWebAdEnabled()) {
            enableFrameProcess(2000);
        } else {
            DetectedMarker marker = new DetectedMarker();
            marker.timer = result;
            marker.markerInfo = markerInfo;

            // The progress bar is hidden again by onHandleMarkerComplete.
            if (mSettingsHelper.getBooleanSetting("LoadingIndicator", true)) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            WebAdLauncher.getInstance().loadMarkerAd(marker, getActivity(), onHandleMarkerComplete);
            return;
        }
    }

    @Override
    public void onMarkerDetect(String imageLink, String json, String description) {
        Brilanex.getInstance().setBrilanexScannerCallback(null);
        try {
            JSONObject obj = new JSONObject(json);
            int splashNumber = obj.getJSONObject("brilanexAppLaunch").getInt("splashNumber");
            int currSplashNumber = getActivity().getSharedPreferences(getResources().getString(R.string.app_config_preferences), Context.MODE_PRIVATE).getInt("lastSplashNumber", 0);
            if (splashNumber <= currSplashNumber) {
                return;
            }
            getActivity().getSharedPreferences(getResources().getString(R.string.app_config_preferences), Context.MODE_PRIVATE).edit().putInt("lastSplashNumber", splashNumber).apply();
            String type = obj.getJSONObject("brilanexAppLaunch").getString("type");
            String url = obj.getJSONObject("brilanexAppLaunch").getString("url");
            String marker = obj.getJSONObject("brilanexAppLaunch").getString("marker");
            // Type url opens a non-empty link; type marker sets MiscFunc.isNextBeepOff and loads
            // that marker's ad with the shared completion. Other types do nothing.
            if (type.equals("url")) {
                if (url.length() > 0) {
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            } else if (type.equals("marker")) {
                if (marker.length() > 0) {
                    MiscFunc.isNextBeepOff = true;
                    DetectedMarker dm = new DetectedMarker();
                    dm.markerValue = marker;
                    WebAdLauncher.getInstance().loadMarkerAd(dm, getActivity(), onHandleMarkerComplete);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared completion for each ad load started here: it hides the progress bar and reopens the
     * gate after 2000 ms, unless the screen is finishing or destroyed.
     */
    public final CompletionCallback<Void> onHandleMarkerComplete = new CompletionCallback<Void>() {
        @Override
        public void onComplete(Void res, Throwable error) {
            if (isFinishing() || isDestroyed()) return;

            mProgressBar.setVisibility(View.GONE);
            enableFrameProcess(2000);
        }
    };

    /**
     * Sets the flag under the same monitor as the synchronized methods, so the gate is read and
     * written under one lock.
     */
    public Runnable mProcessFrameEnabler = new Runnable() {
        @Override
        public void run() {
            synchronized (ScannerActivity.this) {
                mShouldProcessFrame = true;
            }
        }
    };

    /**
     * Clears the timing totals and displays; onResume calls it, so the averages cover only the
     * current session.
     */
    private void resetFPS() {
        mProcessesFramesCounter = 0;
        mTotalProcessDuration = 0;
        mTotalAnalyzeDuration = 0;
        mAvgProcessTimeTextView.setText("");
        mAvgAnalyzeTimeTextView.setText("");
        mCurrFrameAnalyzeDurationTextView.setText("");
        mFpsTextView.setText("");
    }

    /**
     * Expects at least three files, in the order ScanFragment.saveFrame lists them: photo, engine log,
     * settings. Uploads run on a new thread, and the returned paths are logged as a REPORT_A_PROBLEM event.
     */
    final void processTroubleshootInfo(final ArrayList<File> files) {
        // The map is reset to empty; the uploads then run on a new thread, off the caller's
        // thread.
        troubleshootInfo = new HashMap<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uploads run one after another in the order photo, settings, log, taking list
                // indexes 0, 2 and 1.
                String imagePath = WebHelper.instance.uploadToS3("Photo.png", files.get(0));
                String settingsPath = WebHelper.instance.uploadToS3("Settings.xml", files.get(2));
                String logPath = WebHelper.instance.uploadToS3("Engine.log", files.get(1));
                Map<String, Object> obj = new HashMap<>();
                JSONObject jsonobj = new JSONObject();
                // A JSON failure is ignored and the event is still logged with whatever was added
                // before it.
                try {
                    jsonobj.put("image", imagePath);
                    jsonobj.put("settings", settingsPath);
                    jsonobj.put("engineLog", logPath);
                } catch (JSONException e) {
                }
                obj.put("Parameters", jsonobj);
                EventsCollector.getInstance().logEvent2("REPORT_A_PROBLEM", obj);

            }
        }).start();
    }

}
