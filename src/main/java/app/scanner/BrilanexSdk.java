/*
 * Sets up the SDK once per process and holds the options a host app sets on it. initInitializer is
 * the entry point. It stores the init callback and builds the shared singletons: global data, web
 * helper, settings, video proxy cache and image loader. It then checks the application ID, saves
 * it as the "WebAd" default and registers a weakly held foreground listener with
 * AppForegroundTracker. Last, it configures the events collector and logs a load event, and only
 * then sets the static BrilanexInitialized flag. Both static flags are shared by every instance,
 * and the foreground listener can clear BrilanexInitialized again.
 */
package app.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.analytics.EventsCollector;
import app.content.ContentUrls;
import app.dialog.DialogFactory;
import app.dialog.TroubleshootClickListener;
import app.events.EventsCallbacks;
import app.events.EventsClient;
import app.events.EventsInitTask;
import app.events.EventsStore;
import app.marker.ad.CompletionCallback;
import app.res.DrawableRes;
import app.res.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brilanex.app_sdk.data.DataManager;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.model.WebHelper;
import com.brilanex.app_sdk.utils.videocache.HttpProxyCacheServer;
import com.brilanex.sdk.BrilanexInitCallback;
import com.brilanex.sdk.BrilanexMarkerContentCallback;
import com.brilanex.sdk.BrilanexScannerCallback;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.L;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import metrics.collection.infra.RunningMode;

public class BrilanexSdk {

    public static final String TAG = "Brilanex";
    /**
     * Static, so the singletons are built once per process whichever instance calls
     * initSingleTones.
     */
    public static boolean SingleTonesInitialized;
    /**
     * Set only at the very end of a successful initInitializer; SdkForegroundListener.onForeground
     * can turn it back to false.
     */
    public static boolean BrilanexInitialized;
    /**
     * Tracks only what setBrilanexScannerCallback last received; building the lazy default in
     * getBrilanexScannerCallback does not change it.
     */
    public boolean isDefaultScannerCallback = true;
    public SdkForegroundListener mForegroundListener = new SdkForegroundListener();
    /**
     * Remembers the weak reference added to the tracker's list, so a later init can take that
     * entry out before adding a new one.
     */
    public AppForegroundTracker.CallbackMarker mForegroundBinding;
    public View overlayView = null;
    public String customAdLabel = "";
    public Map<String, ?> userInfo = null;
    /**
     * Zero means no custom sound has been set; getBeepResId then falls back to the bundled alert.
     */
    public int beepResId;
    public String appUserId;
    public BrilanexInitCallback mBrilanexInitCallback;
    public BrilanexMarkerContentCallback mBrilanexMarkerContentCallback;
    public BrilanexScannerCallback mBrilanexScannerCallback;

    public BrilanexSdk() {
        beepResId = 0;
    }

    /**
     * Maps the settings code to running modes: 1 gives {AMPLITUDE}, 2 gives {CUSTOM}, 3 gives an
     * empty set, and any other value gives every RunningMode. It then moves URLs between the url
     * and customUrl slots, initializes the client and finally picks the URL.
     */
    private void initEventsCollector(Application application) {
        Set<RunningMode> runningModes;
        switch (SettingsHelper.getInstance().getEventsCollectorRunningMode()) {
            case 1:
                runningModes = new HashSet<>(Arrays.asList(RunningMode.AMPLITUDE));
                break;
            case 2:
                runningModes = new HashSet<>(Arrays.asList(RunningMode.CUSTOM));
                break;
            case 3:
                runningModes = new HashSet<>();
                break;
            default:
                runningModes = new HashSet<>(Arrays.asList(RunningMode.values()));
        }
        EventsClient client = EventsClient.instance;
        // An empty set (code 3) leaves the client's existing modes unchanged instead of clearing
        // them.
        if (!runningModes.isEmpty()) {
            client.runningModes = runningModes;
        }
        // custom collector only: the url moves to the custom slot
        if (client.runningModes.contains(RunningMode.CUSTOM) && !client.runningModes.contains(RunningMode.AMPLITUDE)) {
            // customUrl first gets whatever url the client held before this method ran; a configured
            // url replaces it at the end. The url itself is always reassigned at the end of this method.
            client.customUrl = client.url;
            client.url = null;
        }
        // Amplitude only: url is cleared here and set again at the end from settings or from
        // ContentUrls.
        if (client.runningModes.contains(RunningMode.AMPLITUDE) && !client.runningModes.contains(RunningMode.CUSTOM)) {
            client.url = null;
        }
        // Locks the client object so that setting its context, key and store does not interleave
        // with other code that locks the same object.
        synchronized (client) {
            if (application == null) {
                EventsClient.logger.error("com.events.api.EventsClient", "Argument context cannot be null in initialize()");
            } else if (!TextUtils.isEmpty("YOUR_EVENTS_API_KEY")) {
                Context context = client.context = application.getApplicationContext();
                client.apiKey = "YOUR_EVENTS_API_KEY";
                EventsStore store;
                // The shared store is created lazily under a class lock, so concurrent callers end
                // up with one instance.
                synchronized (EventsStore.class) {
                    if (EventsStore.instance == null) {
                        EventsStore.instance = new EventsStore(context.getApplicationContext());
                    }
                    store = EventsStore.instance;
                }
                client.store = store;
                client.runOnWorkerThread(new EventsInitTask(client, application, null, client));
            } else {
                EventsClient.logger.error("com.events.api.EventsClient", "Argument apiKey cannot be null or blank in initialize()");
            }
        }
        // Lifecycle callbacks are added only when foreground tracking is not already on and the
        // client reports itself initialized; the string names the caller for the client's check.
        if (!client.foregroundTrackingEnabled && client.isInitialized("enableForegroundTracking()") && Build.VERSION.SDK_INT >= 14) {
            application.registerActivityLifecycleCallbacks(new EventsCallbacks(client));
        }
        client.trackingMode = 1;
        // Example: modes {CUSTOM} and no configured URL. customUrl keeps the URL copied earlier,
        // and url gets the ContentUrls default, because this early return skips the custom-only
        // branch below.
        String eventsCollectorUrl = SettingsHelper.getInstance().getEventsCollectorUrl();
        if ((eventsCollectorUrl == null) || (eventsCollectorUrl.isEmpty())) {
            EventsClient.instance.url = ContentUrls.getEventsUrl();
            return;
        }
        // Custom only with a configured URL: the URL goes to customUrl and url stays null.
        if (client.runningModes.contains(RunningMode.CUSTOM) && !client.runningModes.contains(RunningMode.AMPLITUDE)) {
            EventsClient.instance.customUrl = eventsCollectorUrl;
            EventsClient.instance.url = null;
            return;
        }
        EventsClient.instance.url = eventsCollectorUrl;
    }

    /**
     * The flag is set before any work, so a second call returns at once even if the first one did
     * not run to the end.
     */
    private void initSingleTones(Context context) {
        if (SingleTonesInitialized) {
            return;
        }
        SingleTonesInitialized = true;
        Context ctx = context.getApplicationContext();
        // Context and handler are set only on a newly created GlobalData. The no-argument Handler
        // binds to the looper of the thread running this code, so posts to it run on that thread.
        if (GlobalData.instance == null) {
            GlobalData.instance = new GlobalData();
            GlobalData.instance.context = ctx.getApplicationContext();
            GlobalData.instance.handler = new Handler();
        }
        GlobalData.getInstance();
        if (WebHelper.instance == null) {
            WebHelper.instance = new WebHelper(ctx.getApplicationContext());
        }
        SettingsHelper.getInstance();

        // The video proxy cache is placed under the application's cache directory.
        HttpProxyCacheServer.create(ctx.getCacheDir());

        // An ImageLoader the host app has already initialized keeps its own configuration.
        if (!ImageLoader.getInstance().isInited()) {
            initImageLoader(ctx);
        }

    }

    /**
     * Uses the explicit ID if one is set, otherwise the stored "AppUserID" setting, defaulting to
     * the device's ANDROID_ID. The default is read eagerly, so GlobalData and its context must
     * already exist even when the setting is present.
     */
    public String getAppUserId() {
        if (this.appUserId != null) {
            return this.appUserId;
        }
        return SettingsHelper.getInstance().getStringSetting("AppUserID", Settings.Secure.getString(GlobalData.getInstance().context.getContentResolver(), "android_id"));
    }

    /* if not set always return !0 */
    public int getBeepResId() {
        if (beepResId != 0) {
            return beepResId;
        } else {
            return R.raw.alert;
        }
    }

    public BrilanexInitCallback getBrilanexInitCallback() {
        return mBrilanexInitCallback;
    }

    public BrilanexMarkerContentCallback getBrilanexMarkerContentCallback() {
        return this.mBrilanexMarkerContentCallback;
    }

    public BrilanexScannerCallback getBrilanexScannerCallback() {
        // Built lazily. Passing null to setBrilanexScannerCallback brings this default back on the
        // next call.
        if (this.mBrilanexScannerCallback == null) {
            this.mBrilanexScannerCallback = new BrilanexScannerCallback() {

                @Override
                public void onMarkerDetect(final String type, final String markerId, final String errorStr) {
                    String msg;
                    final String msgCallback;
                    String markerId2 = markerId;
                    if (markerId2 == null) {
                        markerId2 = "null";
                    }
                    if (errorStr == null) {
                        msg = "format=" + type + ", data=" + markerId2;
                        Log.info(BrilanexSdk.TAG, "BrilanexScannerCallback.onMarkerDetect " + msg);
                    } else {
                        msg = "data=" + markerId2 + " error=" + errorStr;
                        Log.error(BrilanexSdk.TAG, "BrilanexScannerCallback.onMarkerDetect  " + msg);
                    }

                    if (GlobalData.getInstance().isBrilanexApp()) {
                        msgCallback = msg;
                        // The toast is posted to the shared handler so it is shown on that
                        // handler's thread, not the detecting thread; it appears only inside the
                        // Brilanex app.
                        GlobalData.getInstance().handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GlobalData.getInstance().context, msgCallback, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            };
        }
        return this.mBrilanexScannerCallback;
    }

    public void setBrilanexMarkerContentCallback(BrilanexMarkerContentCallback mBrilanexMarkerContentCallback2) {
        this.mBrilanexMarkerContentCallback = mBrilanexMarkerContentCallback2;
    }

    /**
     * Passing null sets isDefaultScannerCallback to true and lets the getter rebuild the logging
     * default.
     */
    public void setBrilanexScannerCallback(BrilanexScannerCallback callback) {
        this.isDefaultScannerCallback = callback == null;
        this.mBrilanexScannerCallback = callback;
    }

    /**
     * Log.level is static, so this changes logging for the whole SDK; null turns logging off.
     */
    public void setLogLevel(Log.Level level) {
        if (level == null) {
            level = Log.Level.Disabled;
        }
        Log.level = level;
    }

    /**
     * Stored as the string "true" or "false" under "showPoweredByBrilanex"; the overrides map is
     * created on first use.
     */
    public void setBrilanexLogoVisibility(boolean visibility) {
        SettingsHelper helper = SettingsHelper.getInstance();
        String value = String.valueOf(visibility);
        if (helper.overrides == null) {
            helper.overrides = new HashMap<>();
        }
        helper.overrides.put("showPoweredByBrilanex", value);
    }

    private void initImageLoader(Context context) {
        // Images are cached in memory and on disk, EXIF orientation is applied, views are cleared
        // before loading, and a broken-image drawable is shown on failure.
        DisplayImageOptions logo = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(DrawableRes.ic_broken_image_white).resetViewBeforeLoading(true).build();
        // Three loader threads, a disk cache of 400 * 1024 * 1024 = 419,430,400 bytes capped at 20
        // files, and a 3 * 1024 * 1024 = 3,145,728-byte memory cache. LIFO order serves the newest
        // requests first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPoolSize(3).diskCacheSize(400 * 1024 * 1024).memoryCacheSize(3 * 1024 * 1024).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(logo).diskCacheFileCount(20);

        ImageLoader.getInstance().init(config.build());
        // Turns off the image library's own logging.
        L.writeLogs(false);
    }

    /**
     * Runs at most once per process: after success, isInitialized() makes later calls no-ops. The
     * init callback is stored before the ID check, so it stays set even when init fails. A failed
     * call leaves BrilanexInitialized false, so it can be retried.
     */
    public void initInitializer(final Application application, String str, final BrilanexInitCallback brilanexInitCallback) {
        if (!isInitialized()) {
            this.mBrilanexInitCallback = brilanexInitCallback;
            initSingleTones(application);
            // An empty or null str is accepted only inside the Brilanex app. Otherwise init stops
            // here, before the "WebAd" setting is stored and before any listener is registered.
            if (!GlobalData.getInstance().isBrilanexApp() && (str == null || str.isEmpty())) {
                String str2 = "ERROR: Brilanex scanner is not initialized";
                Log.error(TAG, str2);
                if (brilanexInitCallback != null) {
                    brilanexInitCallback.onBrilanexAppLoadFailed(str2 + " - Invalid Application ID or Token");
                    return;
                }
                return;
            }
            if (this.mBrilanexInitCallback != null) {
                // The success callback is posted rather than called directly, so it runs on the
                // handler's thread after this call. It reads mBrilanexInitCallback when it runs, so a
                // callback replaced in the meantime is the one invoked.
                GlobalData.getInstance().handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BrilanexSdk.this.mBrilanexInitCallback.onBrilanexAppLoadSuccess();
                    }
                }, 1);
            }
            // Inside the Brilanex app this may store a null or empty ID.
            SettingsHelper.getInstance().defaults.put("WebAd", str);
            // A binding left from an earlier init is removed first, so the same listener is not
            // listed twice after a retry.
            if (this.mForegroundBinding != null) {
                ActivityRefHolder binding = (ActivityRefHolder) this.mForegroundBinding;
                binding.listenerList.listeners.remove(binding.activityRef);
                this.mForegroundBinding = null;
            }
            // The tracker is created and registered with the application only once per process;
            // later inits reuse it.
            if (AppForegroundTracker.instance == null) {
                application.registerActivityLifecycleCallbacks(AppForegroundTracker.instance = new AppForegroundTracker());
            }
            AppForegroundTracker instance = AppForegroundTracker.instance;
            SdkForegroundListener sdkForegroundListener = this.mForegroundListener;
            AppForegroundTracker.ListenerList listenerList = instance.listeners;
            // The tracker's list holds the listener only weakly; the mForegroundListener field is
            // what keeps it alive.
            WeakReference weakReference = new WeakReference(sdkForegroundListener);
            listenerList.listeners.add(weakReference);
            this.mForegroundBinding = new ActivityRefHolder(listenerList, weakReference);

            // The flag is set only after the events collector is set up and the load event logged,
            // so an exception before this point leaves init open to a retry.
            initEventsCollector(application);
            EventsCollector.getInstance().logEvent2("LoadLibrary", new HashMap<String, Object>());
            BrilanexInitialized = true;
        }
    }

    /**
     * i is a string resource ID used as the error message; passing true for z suppresses the
     * report.
     */
    public void raiseError(int i, boolean z) {
        if (!z && getBrilanexInitCallback() != null) {
            getBrilanexInitCallback().brilanexError(new Error(GlobalData.getInstance().context.getString(i)));
        }
    }

    /**
     * Shows a cancelable confirmation dialog. Cancel only dismisses it; Continue hands the factory
     * and the callback to TroubleshootClickListener.
     */
    public void startTroubleshootMode(Activity activity) {
        DialogFactory dialogFactory = DialogFactory.getInstance();
        CompletionCallback<Integer> callback = new CompletionCallback<Integer>() {
            @Override
            public void onComplete(Integer num, Throwable error) {
                // Switches the scanner to troubleshoot mode whatever number or error is passed in.
                SettingsHelper.getInstance().setViewMode2(SettingsHelper.ScannerViewMode.Troubleshoot);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.continue_capital, new TroubleshootClickListener(dialogFactory, callback));
        builder.setTitle(R.string.troubleshoot);
        builder.setMessage(R.string.tourblueshoot_dialog_exp);
        builder.create().show();
    }

    public static boolean isInitialized() {
        return BrilanexInitialized;
    }

    public static class SdkForegroundListener implements AppForegroundTracker.ForegroundListener {
        /**
         * Asks DataManager to check the server for updated data, skipping the check if DataManager
         * has no instance.
         */
        public Runnable refreshTt = new Runnable() {
            @Override
            public void run() {
                if (DataManager.getInstance() != null) {
                    DataManager.getInstance().checkServerForDataUpdate(true);
                }
            }
        };

        public SdkForegroundListener() {
        }

        @Override
        public void onForeground() {
            // Re-checks the flag on each foreground event and clears it if GlobalData or
            // DataManager has no instance, which lets initInitializer run again.
            BrilanexInitialized = BrilanexInitialized && GlobalData.getInstance() != null && DataManager.getInstance() != null;
            if (BrilanexInitialized) {
                if (!GlobalData.getInstance().isBrilanexApp()) {
                    DataManager.getInstance();
                }
                // The data refresh runs 500 ms later on the shared handler rather than inside this
                // callback.
                GlobalData.getInstance().handler.postDelayed(this.refreshTt, 500);
                Log.info(BrilanexSdk.TAG, "Foreground.onBecameForeground");
                return;
            }
            Log.error(BrilanexSdk.TAG, "onBecameForeground() error: BrilanexInitialized = false");
        }

        @Override
        public void onBackground() {
            // Going to the background only writes a log line.
            Log.info(BrilanexSdk.TAG, "Foreground.onBecameBackground");
        }
    }
}
