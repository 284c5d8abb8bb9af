package app.barc.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennerix.lib.model.SDKConfig;
import com.fennerix.lib.network.NetworkUtils;
import com.fennerix.lib.network.ResponseCallback;
import com.fennerix.lib.ping.PingFormatter;
import com.fennerix.lib.ping.PingLevel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import app.media.sdk.config.ConfigRequest;
import app.media.sdk.info.data.AppSessionTracker;
import app.media.sdk.info.data.LocationTracker;
import app.media.sdk.util.Preferences;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton class responsible for all event tracking and configuration loading
 */
public final class MediaTracker implements AppLifecycleListener {

    private static MediaTracker instance = null;
    private static VideoTracker videoTracker;
    private static Object instanceLock = new Object();
    private SDKConfig config;
    private long pingThreshold = 0;
    private long lastPingTime = 0;
    private boolean inForeground;
    private boolean timerActive;
    private Context context;
    private GoogleApiClient googleApiClient = null;

    private Timer pingTimer;
    private boolean networkAvailable;

    public static long sessionStartTime;
    private static boolean staticTrackingEnabled;

    /**
     * Singleton instance for the class
     *
     * @return Object <MediaTracker>
     */
    public static MediaTracker getInstance() {
        // Lazy creation with a double null check, so concurrent first calls share one lock and one
        // instance.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new MediaTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Get a VideoTracker Instance
     *
     * @return Object <VideoTracker>
     */
    public static synchronized VideoTracker getVideoTracker() {
        // Created lazily and kept for the process lifetime; every caller shares this one tracker.
        if (videoTracker == null)
            videoTracker = new VideoTracker();
        return videoTracker;

    }

    /**
     * Request for Location Permission
     */
    private void requestLocationPermission() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The request is made only when both fine and coarse permissions are missing, and only
            // if init received an Activity.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1122);
            }
        }
    }

    /**
     * Is video tracking enabled
     * <p>
     * Use this method to check whether video tracking is enabled or not
     *
     * @return boolean : Whether or not tracking enabled ( by default ) return false
     */
    public boolean isVideoTrackingEnabled() {
        return config != null && config.getVideoTrackingEnabled();
    }


    /**
     * Is network available
     */
    public boolean isNetworkAvailable() {
        // On Lollipop and above this queries on every call once init has set the context, and
        // returns false before that. Older versions query on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return context != null && NetworkUtils.isNetworkAvailable(context);
        else return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Get Opt out url
     *
     * @return the opt-out url, or an empty string if no config is loaded
     */
    public String getOptOutUrl() {
        if (config != null)
            return config.getOptoutUrl();
        else return "";
    }


    /**
     * Ask the user to turn on location settings
     */
    private void requestLocationSettings() {

        // Runs at most once per tracker because googleApiClient is never cleared.
        if (googleApiClient == null) {

            GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                }

                @Override
                public void onConnectionSuspended(int i) {
                }
            };

            GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                }
            };


            // Persisting ASK_GPS makes onForeground go straight to LocationTracker from now on,
            // across restarts, even if the dialog is never shown.
            Preferences.put(context, "ASK_GPS", "Y");


            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(onConnectionFailedListener).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Requests updates every 30 s, accepting them as often as every 5 s.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // Asks for the settings dialog even if the user declined it before.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                    .checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    // Only RESOLUTION_REQUIRED is acted on; success and other codes are ignored.
                    // The dialog needs an Activity context.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            try {
                                if (context instanceof Activity)
                                    status.startResolutionForResult((Activity) context, 1000);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });

        }
    }

    /**
     * Request for config
     */
    private void requestConfig() {
        Log.d("SDK_EVENT", "Request for config");
        ConfigRequest.ConfigRequestBuilder configRequestBuilder = new ConfigRequest.ConfigRequestBuilder();
        configRequestBuilder.setPlatform(AppSessionTracker.getInstance().getPackageName().toLowerCase());
        configRequestBuilder.setPackage("android");
        configRequestBuilder.setCallback(new ResponseCallback<SDKConfig>() {
            @Override
            public void onSuccess(final SDKConfig config) {
                // Posting to the main looper means the config is assigned and applied on the main
                // thread, not on the loader thread that fires the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("SDK_EVENT", "Received Config");
                        MediaTracker.this.config = config;
                        // Caching the config as JSON lets loadCachedConfig apply it on a later
                        // start.
                        Preferences.put(MediaTracker.this.context, "sdk_config_model", new Gson().toJson(config));
                        applyConfig();
                    }
                });


            }

            @Override
            public void onFailure(String message) {
                Log.e("SDK_ERROR", message);
            }
        });
        final ConfigRequest configRequest = configRequestBuilder.build();
        // The S3 fetch does network I/O, which Android forbids on the main thread, so it runs on
        // its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new ConfigLoader().fetchConfig(context, configRequest);
            }
        }).start();

    }

    private void sendPeriodicPing() {
        if (isVideoTrackingEnabled()) {
            getVideoTracker().sendHeartbeat();
        } else {
            // Without video tracking, each period records a plain APP ping with an empty name.
            EventRecorder.getInstance().saveEvent(PingFormatter.formatPing(PingLevel.APP, "", sessionStartTime + ""));
        }
    }

    /**
     * Apply the loaded config: initialize the event recorder,
     * send the launch ping and start the ping timer
     */
    private void applyConfig() {
        try {

            if (MediaTracker.this.config != null) {
                // Static so the static trackScreenView can check it. It stays false until some
                // config has been applied.
                staticTrackingEnabled = config.getStaticTrackingEnabled();
                EventRecorder.getInstance().initRecorder(context
                        , MediaTracker.this.config.getKinesisRegion()
                        , MediaTracker.this.config.getKinesisStream()
                        , MediaTracker.this.config.getPoolId()
                );
                // The launch ping is recorded on its own thread so applyConfig returns at once.
                sendAppPingAsync();
                // This is a no-op while a timer is already active, so a second applyConfig does
                // not start a second timer.
                startPingTimer();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Send Ping only
     * This is for Launch Ping
     */
    private void sendAppPingAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventRecorder.getInstance().saveEvent(PingFormatter.formatPing(PingLevel.APP , "" , sessionStartTime+""));
            }
        }).start();

    }


    /**
     * Reset App session and start location tracking
     */
    private void resetSession() {
        AppSessionTracker.getInstance().reset();
        LocationTracker.getInstance().start();
    }


    /**
     * Register life cycle callbacks
     */
    private void registerLifecycleCallbacks(Context context) {
        LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(MediaTracker.this);
        // Callbacks are registered on the Application, so they see every Activity whatever context
        // init received.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerComponentCallbacks(lifecycleCallbacks);
    }

    /**
     * If user is offline and cached config is present load cached config
     */
    private void loadCachedConfig() {
        // The cached JSON is applied only when non-empty.
        if (!networkAvailable && !TextUtils.isEmpty(Preferences.get(context, "sdk_config_model"))) {
            config = new Gson().fromJson(Preferences.get(context, "sdk_config_model"), SDKConfig.class);
            applyConfig();
        }
    }

    /**
     * Register screen off receiver
     */
    private void registerScreenOffReceiver() {
        IntentFilter screenOffFilter = new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered on the application, so it outlives an Activity passed to init.
        context.getApplicationContext().registerReceiver(screenOffReceiver, screenOffFilter);
    }

    /**
     * Screen off receiver
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off only stops the timer; inForeground stays true. onForeground restarts the
            // timer only after onBackground has cleared that flag.
            stopPingTimer();
        }
    };

    /**
     * Start ping timer
     */
    private void startPingTimer() {
        // The threshold is in seconds. For example, "60" gives a 60,000 ms period, with the first
        // tick at once (delay 0). A non-numeric value throws NumberFormatException.
        if (!timerActive && config != null && !TextUtils.isEmpty(config.getThresholdTimerping())) {
            pingThreshold = Long.parseLong(config.getThresholdTimerping());
            timerActive = true;
            pingTimer = new Timer();
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onPingTick();
                }
            }, 0, Integer.parseInt(config.getThresholdTimerping()) * 1000);

        }
    }

    /**
     * Stop ping timer
     */
    private void stopPingTimer() {
        timerActive = false;
        if (pingTimer != null)
            pingTimer.cancel();
    }

    /**
     * Send ping on tick
     * at certain interval
     */
    private void onPingTick() {
        // lastPingTime starts at 0, so the first tick always passes this check. With threshold 60,
        // each later tick pings only if 60,000 ms have passed since the last ping. Each ping also
        // resets the app session and submits stored records.
        if (pingThreshold != 0 && (System.currentTimeMillis() - lastPingTime) >= (pingThreshold * 1000)) {
            lastPingTime = System.currentTimeMillis();
            resetSession();
            sendPeriodicPing();
            EventRecorder.getInstance().submitRecords();
        } else if (lastPingTime == 0) {
            lastPingTime = System.currentTimeMillis();
        }
    }

    public static void trackScreenView(String name){
        // Nothing is recorded until a config with static tracking enabled has been applied.
        if(!TextUtils.isEmpty(name)&&staticTrackingEnabled){
            // Commas become '|' so the name stays one field, matching how dynamic params are
            // comma-joined.
            name=name.replaceAll(",","|");
            EventRecorder.getInstance().saveEvent(PingFormatter.formatPing(PingLevel.SCREENVIEW , name , sessionStartTime+""));
        }
    }
    /**
     * Called when the app goes to background:
     * sends the video status and an app ping, and stops the ping timer
     */
    @Override
    public void onBackground() {
        inForeground = false;
        // sendStatus returns early by itself when video tracking is off or nothing is playing.
        getVideoTracker().sendStatus();
            EventRecorder.getInstance().saveEvent(PingFormatter.formatAppPing(sessionStartTime+""));
        stopPingTimer();
    }

    /**
     * Move app to foreground
     * <p>
     * when app moves in foreground check location settings,
     * start a new session and resume the ping timer
     */
    @Override
    public void onForeground() {

        // Location work starts only when both permissions are granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                if (TextUtils.isEmpty(Preferences.get(context, "ASK_GPS")))
                    requestLocationSettings();
                else
                    LocationTracker.getInstance().start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The session start time changes only on a background-to-foreground transition. Repeated
        // calls while in foreground keep the existing start time.
        if (!inForeground) {
            inForeground = true;
            sessionStartTime = System.currentTimeMillis();
            getVideoTracker().setAppStartTime(sessionStartTime);
            Preferences.put(context, "start_time", sessionStartTime + "");
            startPingTimer();
        }
    }

    protected SDKConfig getConfig() {
        return config;
    }

    /**
     * Initialize SDK
     * <p>
     * start lifecycle callbacks , and recorder
     *
     * @param context Application or Activity Context
     */
    public void init(Context context) {
        Log.d("SDK_EVENT", "SDK Initialized");
        // init fails fast on a null context rather than failing later inside the trackers.
        if (context == null) throw new NullPointerException("Context can not be null");
        // Only the first call takes effect; later calls, even with another context, are ignored.
        if (this.context == null) {
            this.context = context;
            registerLifecycleCallbacks(this.context);
            AppSessionTracker.getInstance().init(this.context);
            LocationTracker.getInstance().init(this.context);
            // This runs after networkAvailable is assigned, so a cached config is applied only
            // when offline. If the network is up, requestConfig fetches and applies a fresh config.
            networkAvailable = NetworkUtils.isNetworkAvailable(MediaTracker.this.context);
            loadCachedConfig();
            if (networkAvailable) requestConfig();
            registerScreenOffReceiver();
            requestLocationPermission();
        }
    }

}
