/*
 * Holds the app's CMS data as a persisted singleton keyed by app id, and serves markers and
 * application data to callers through CompletionCallbacks. Each getter reads the application
 * context type from SettingsHelper as the app id, then picks an online or offline path by CMS
 * type. Online requests run on new threads (OnlineDataFetcher or fetchMarkerFromServer) and post
 * their results to the GlobalData handler. Offline lookups read mData, and when the entry is
 * absent a worker thread waits on mSyncObj and checks the State. parseApplicationData turns a full
 * server response into ApplicationData and reconciles it with RecentScansContainer. A failure
 * arrives as a null value, an error, or both.
 */
package com.brilanex.app_sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilanex.app_sdk.data.cms_objects.ActionSet;
import com.brilanex.app_sdk.data.cms_objects.AppPlugMarker;
import com.brilanex.app_sdk.data.cms_objects.ApplicationData;
import com.brilanex.app_sdk.data.cms_objects.Enums;
import com.brilanex.app_sdk.data.cms_objects.Marker;
import com.brilanex.app_sdk.data.cms_objects.MarkerSet;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.model.MessageEvents;
import com.brilanex.app_sdk.model.WebHelper;
import com.brilanex.sdk.Brilanex;

import app.marker.ad.CompletionCallback;
import app.marker.ad.ConfigInitializer;
import app.marker.ad.EmptyPlaceholder;
import app.marker.ad.MarkerComparator;
import app.content.ContentUrls;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import app.res.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager extends PersistentObject<DataManager> {

    public static final int GET_MARKER_RETRIES = 0;

    @SuppressWarnings("unused")
    public static final int StandardScreenHeight = 568, StandardScreenWidth = 320;

    /**
     * Load phase read by checkServerForDataUpdate and by the offline waiter in getAppDataOffline;
     * only Idle means nothing is in progress.
     */
    public enum State {Idle, LoadingFromDisk, FetchingFromServer}

    // region Singleton and Init

    public static final long serialVersionUID = -4935048881733630714L;

    /**
     * When false, checkServerForDataUpdate returns at once; setServerDataUpdateEnabled toggles it.
     */
    public boolean mServerDataUpdateEnabled = true;
    /**
     * Monitor that the offline data waiters block on with wait(); being transient, it is excluded
     * from serialization.
     */
    public final transient Object mSyncObj = new Object();
    public static final String TAG = "DataManager";
    /**
     * These helpers are transient and so not serialized; getInstance assigns them, and copy()
     * leaves them untouched.
     */
    public transient GlobalData mGlobalData;
    public transient SettingsHelper mSettingsHelper;
    public transient ConfigInitializer mMissingImagesLoader;
    public static DataManager mInstance = null;

    public State mState = State.Idle;
    /**
     * Cached application data keyed by app id; it is the only state copy() takes over and the map
     * the offline paths read.
     */
    public HashMap<String, ApplicationData> mData = new HashMap<>();


    /**
     * Creates the singleton on the first call and wires its helpers before init() runs; later
     * calls return the same instance.
     */
    public static DataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataManager();
            mInstance.setState(State.Idle);
            mInstance.mGlobalData = GlobalData.getInstance();
            mInstance.mSettingsHelper = SettingsHelper.getInstance();
            mInstance.mMissingImagesLoader = new ConfigInitializer();
            mInstance.init();
        }
        return mInstance;
    }

    public void init() {
    }

    @Override
    public void copy(DataManager obj) {
        // A null source leaves the current data in place; otherwise the other instance's map is
        // adopted by reference, not copied.
        if (obj == null) return;
        mData = obj.mData;
    }

    public void clear() {
        // Takes the loader's own lock, the same one the loadMissingImages worker takes, before
        // touching its executor.
        ConfigInitializer currMissingImagesLoader = this.mMissingImagesLoader;
        synchronized (currMissingImagesLoader) {
            try {
                // Only a live executor is stopped; a null, shut-down or terminated one is left as
                // it is.
                if (currMissingImagesLoader.executor != null
                        && !currMissingImagesLoader.executor.isShutdown()
                        && !currMissingImagesLoader.executor.isTerminated()) {
                    currMissingImagesLoader.executor.shutdownNow();
                    currMissingImagesLoader.executor = null;
                }
            } catch (Exception ex) {
                // A failure while stopping is logged and the clearing still goes on.
                Log.errorWithThrowable("MissingImagesLoader",
                        "loadMissingMedia failed to stopExecutorService executor before creating a new one", ex);
            }
        }
        mData.clear();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // save() runs after the map and both image caches are emptied, so the persisted copy
        // matches the empty state.
        save();
    }

    public boolean isEmpty() {
        return mData.size() == 0;
    }

    /**
     * Synchronized together with setState so that worker threads in getAppDataOffline see the
     * latest phase.
     */
    public synchronized State getState() {
        return mState;
    }

    private synchronized void setState(State state) {
        mState = state;
    }

    public void setServerDataUpdateEnabled(boolean enabled) {
        mServerDataUpdateEnabled = enabled;
    }

    // endregion

    public void checkServerForDataUpdate(boolean forceUpdate) {
        // Runs only when updates are enabled, the manager is Idle and, unless forceUpdate is set,
        // the throttle interval has passed; it then calls init().
        if (!mServerDataUpdateEnabled) {
            Log.debug(TAG, "checkServerForDataUpdate ignored since mServerDataUpdateEnabled == false");
            return;
        }

        // Any phase other than Idle means a load or fetch is already under way, so the call is
        // dropped.
        if (getState() != State.Idle) {
            Log.debug(TAG, "checkServerForDataUpdate ignored since it already running");
            return;
        }

        SettingsHelper settingsHelper = SettingsHelper.getInstance();
        SharedPreferences SavedPrefs = settingsHelper.application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE);
        // Time of the last check in epoch millis; the 0 default makes a first call pass the
        // throttle, since curTime - 0 dwarfs any interval.
        long oldTime = SavedPrefs.getLong("CMS_VERSION_CHECK", 0);
        long curTime = Calendar.getInstance().getTimeInMillis();

        // Interval in minutes
        int NEXT_CHECK_INTERVAL = 5;
        try {
            // The interval is kept as a string preference, with "5" as the default.
            NEXT_CHECK_INTERVAL = Integer.parseInt(settingsHelper.getPreferences().getString("CMS_version_check_interval", 5 + ""));
        } catch (Exception ex) {
            // A value that does not parse, such as "abc", is rewritten as "5" in preferences, and
            // this call keeps the default of 5.
            ex.printStackTrace();

            // SharedPreferences is messed up, fix it
            settingsHelper.getPreferences().edit().putString("CMS_version_check_interval",
                    5 + "").apply();
        }

        // Example: an interval of 5 gives 5 * 1000 * 60 = 300000 ms, so a check made 120000 ms ago
        // is skipped unless forced, while one made 300000 ms or more ago proceeds.
        if (!forceUpdate && (curTime - oldTime < NEXT_CHECK_INTERVAL * 1000 * 60)) {
            Log.debug(TAG, "checkServerForDataUpdate ignored since it recently run");
            return;
        }

        Log.debug(TAG, "checkServerForDataUpdate started");
        init();
    }

    public void loadMissingImages(final EmptyPlaceholder emptyImagePlaceHolder, final CompletionCallback<Void> completionCallback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Same lock as clear(), so this worker waits while clear() is stopping the
                // executor.
                ConfigInitializer currMissingImagesLoader = mMissingImagesLoader;
                synchronized (currMissingImagesLoader) {
                    // Always ends in a NullPointerException on this worker thread
                    throw null;
                }
            }
        }).start();

    }

    /**
     * Looks the URL up in Universal Image Loader's disk cache and returns the cached file, or null
     * when it is absent.
     */
    public File findInCache(String url) {
        return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
    }

    public boolean isCached(String url) {
        return findInCache(url) != null;
    }

    /**
     * Routes by CMS type: online fetches the single marker from the server, offline resolves it
     * from the cached application data.
     */
    public void getMarker(final String markerId, final CompletionCallback<MarkerSet> callback) {
        if (!mSettingsHelper.getCmsType().isOffline())
            getMarkerOnline(markerId, callback);
        else
            getMarkerOffline(markerId, callback);
    }


    /**
     * Returns null when the response has no MarkerID or when anything fails. Failures are reported
     * through Brilanex and logged, never thrown to the caller.
     */
    public MarkerSet fetchMarkerFromServer(String markerId) {

        MarkerSet markerSet = null;
        WebHelper.HttpResult res = new WebHelper.HttpResult();

        try {
            // The application context type serves as the app id; a null or empty value skips the
            // request by way of the catch.
            String appID = mSettingsHelper.getApplicationContextType();
            if (appID == null || appID.length() == 0)
                throw new Exception("Fetching data skipped.  AppID =  " + appID);

            // The token defaults to an empty string, which leaves the AppToken parameter off the
            // non-S3 URL.
            String appToken = mSettingsHelper.getPersistentPreferences().getString("Application_Token", "");

            String url;
            // For S3 the content URL is a format template filled with the token, then the marker
            // id. Otherwise it is filled with the app id, then the marker id, and the marker id and
            // token also go in the query.
            if (mSettingsHelper.getCmsType().isS3())
                url = String.format(ContentUrls.getMarkerContentUrl(), appToken, markerId);
            else
                url = String.format(ContentUrls.getMarkerContentUrl(), appID, markerId) + "?MarkerID=" + markerId + (appToken != null && appToken.length() > 0 ? "&AppToken=" + appToken : "");

            // Fills res in place; its content is read below.
            WebHelper.instance.requestGet(res, url);

            //JSON stuff
            if (res.content != null && res.content.equalsIgnoreCase("{\"error\":\"Invalid Application Token\"}"))
                throw new Exception("Invalid Application Token: " + ((appToken == null || appToken.length() == 0) ? "null" : "***"));

            // Throws into the catch when the body is not a JSON object; raw holds the
            // re-serialized form, while Gson reads the original text.
            JSONObject rawObj = new JSONObject(res.content);
            String raw = rawObj.toString();
            Gson gson = getGson();
            AppPlugMarker appPlugMarker = gson.fromJson(res.content, AppPlugMarker.class);
            appPlugMarker.RawData = raw;
            // A response without MarkerID gives a null result rather than an error, and the cache
            // update below is then skipped.
            if (appPlugMarker.MarkerID != null && appPlugMarker.MarkerID.length() > 0) {
                markerSet = new MarkerSet();
                markerSet.AppPlugMarkers = new AppPlugMarker[1];
                markerSet.AppPlugMarkers[0] = appPlugMarker;
            }

            // In offline mode a fetched marker also replaces its entry in the cached application
            // data. Brilanex-me markers are skipped, and the entry is only updated when that app's
            // data is already loaded.
            if (mSettingsHelper.getCmsType().isOffline()) {
                if (!appPlugMarker.isBrilanexMeMarker()) {
                    // The cache entry is keyed by app id, then by the requested markerId, not by
                    // the MarkerID in the response.
                    ApplicationData applicationData = mData.get(appID);
                    // Update marker in cache
                    if (applicationData != null && markerSet != null)
                        applicationData.AppMarkersSet.put(markerId, markerSet);
                }
            }

            return markerSet;

        } catch (Exception ex) {
            // Every failure, the invalid-token case included, raises the network communication
            // error through Brilanex with false as its flag, and is logged.
            Brilanex.getInstance().raiseError(R.string.network_communication_error, false);
            Log.errorWithThrowable(TAG, "Error fetchMarkerFromServer(" + markerId + ") ", ex);
            // markerSet is non-null here only when the exception came after it was built, in the
            // cache update, so that marker is still returned.
            return markerSet;
        }
    }

    public void sendDataUpdateStatus(String message) {
        // Posts a status event on the default EventBus only when the CMS_Load_Status preference is
        // true, which it is not by default.
        SharedPreferences preferences = SettingsHelper.getInstance().getPreferences();
        if (!preferences.getBoolean("CMS_Load_Status", false))
            return;
        else
            EventBus.getDefault().post(new MessageEvents.CmsDataLoadStatusListener(message));
    }


    // region Read MarkerSet and ApplicationData

    private Gson getGson() {
        // Uses WebHelper's shared Gson, so parsing here matches that configuration.
        return WebHelper.instance.getGson();
    }

    private void getAppData(String appId, final CompletionCallback<ApplicationData> callback) {
        // Online always refetches the whole app data on a new thread; offline tries mData first.
        if (!mSettingsHelper.getCmsType().isOffline()) {
            getAppDataOnline(appId, callback);
            return;
        }

        getAppDataOffline(appId, callback);
    }

    private void getAppDataOnline(String appId, CompletionCallback<ApplicationData> callback) {
        // The fetcher parses the response and posts to the GlobalData handler, so the callback
        // runs on the handler's thread, not the caller's.
        new Thread(new OnlineDataFetcher(this, appId, callback)).start();
    }

    private void getAppDataOffline(final String appID, final CompletionCallback<ApplicationData> callback) {
        // A cached entry completes synchronously on the calling thread; otherwise a worker thread
        // waits for it and posts the outcome to the GlobalData handler.
        ApplicationData applicationData = mData.get(appID);
        if (applicationData != null) {
            callback.onComplete(applicationData, null);
            return;
        } else {
            new Thread(new Runnable() {

                // Reported on failure. The catch below replaces it with an Error wrapping the
                // exception, and because errorRunnable reads the field when it runs, it sends the
                // replacement.
                Error fallbackError = new Error("Error: Data not found - please check your internet connection");

                @Override
                public void run() {
                    // Both runnables catch exceptions thrown by the callback and only print them;
                    // successRunnable reads mData again when it runs.
                    final Runnable successRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onComplete(mData.get(appID), null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    final Runnable errorRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onComplete(null, fallbackError);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // Checked again on the worker, since a load may have finished after the
                    // caller's own check.
                    ApplicationData applicationData = mData.get(appID);
                    if (applicationData != null) {
                        Log.debug(TAG, "Got data from thread - data was ready in local storage");
                        mGlobalData.handler.post(successRunnable);
                        return;
                    }

                    try {
                        // wait() needs the mSyncObj monitor held, and it releases the monitor
                        // while blocked.
                        synchronized (mSyncObj) {
                            Log.debug(TAG, "Get data from thread failed, waiting for data to be loaded/fetched");

                            // Idle means nothing is loading, so the error is posted at once
                            // instead of waiting.
                            if (getState() == State.Idle) {
                                Log.error(TAG, "Get data failed. mState=" + getState().name());
                                mGlobalData.handler.post(errorRunnable);
                                return;
                            }

                            Log.debug(TAG, "Wating for load/fetch to complete");
                            // Blocks until mSyncObj is notified; the map is then read again.
                            mSyncObj.wait();
                            // If data was loaded to mData
                            applicationData = mData.get(appID);
                            if (applicationData != null) {
                                Log.debug(TAG, "Got data after it was loaded/fetched. mState=" + getState().name());
                                mGlobalData.handler.post(successRunnable);
                                return;
                            }

                            // If data was not loaded to mData, and we are currently fetch it from server, wait for it
                            if (getState() == State.FetchingFromServer) {
                                Log.debug(TAG, "Waiting for fetch to complete");
                                // Waits for one more notify, then reports whatever mData holds for
                                // appID at that point.
                                mSyncObj.wait();
                                if (mData.get(appID) == null) {
                                    Log.error(TAG, "Get data failed after fetched from the server ");
                                    mGlobalData.handler.post(errorRunnable);
                                } else {
                                    Log.debug(TAG, "Got data after it was fetched from the server");
                                    mGlobalData.handler.post(successRunnable);
                                }
                                return;
                            }

                            // Any other phase, woken without data, counts as a failure.
                            Log.error(TAG, "Get data failed. after load/fetch. mState=" + getState().name());
                            mGlobalData.handler.post(errorRunnable);
                            return;
                        }
                    } catch (Exception ex) {
                        // An InterruptedException from wait() and any other error end here; the
                        // wrapped error is what the callback receives.
                        fallbackError = new Error(ex);
                        ex.printStackTrace();
                        Log.error(TAG, "Get data failed. catch exception");
                        mGlobalData.handler.post(errorRunnable);
                    }
                }
            }).start();
        }
    }

    /**
     * Parses a full app response: the "app" object becomes ApplicationData, and each top-level key
     * starting with "marker" becomes a MarkerSet stored under the rest of the key.
     * OnlineDataFetcher calls this from its worker thread.
     */
    final ApplicationData parseApplicationData(WebHelper.HttpResult res) throws Exception {
        ApplicationData applicationData;
        JSONObject jsonResult;
        JSONObject appJsonObj;
        JSONArray markersArray;

        try {
            jsonResult = new JSONObject(res.content);
            appJsonObj = jsonResult.getJSONObject("app");
        } catch (Exception ex) {
            // A body that is not JSON and a missing "app" key both surface as this one message.
            throw new Exception("Error: Failed to create json from server result");
        }

        Gson gson = getGson();
        applicationData = gson.fromJson(appJsonObj.toString(), ApplicationData.class);

        if (applicationData != null) {
            // RawData keeps the whole response body, not only the app object.
            applicationData.RawData = res.content;

            // names() lists every top-level key, "app" included, so length - 1 is the expected
            // count of marker sets; for example, keys app, marker12 and marker34 give a capacity
            // of 2.
            markersArray = jsonResult.names();
            applicationData.AppMarkersSet = new HashMap<>(markersArray.length() - 1);

            //Get marker's json objects for raw setting
            MarkerSet obj;
            // Set when any recent scan is changed, so the container is saved once after the loop.
            boolean UpdateOrder = false;
            RecentScansContainer scanContainer = RecentScansContainer.getInstance();
            for (int i = 0; i < markersArray.length(); i++) {
                try {
                    String setKey = markersArray.getString(i);
                    // Keys that do not start with "marker", such as "app", are skipped.
                    if (setKey.startsWith("marker")) {
                        obj = new MarkerSet();
                        // A value that is not an array fails this cast, and the outer catch then
                        // skips only this key.
                        JSONArray setJsonArr = (JSONArray) jsonResult.get(setKey);
                        obj.AppPlugMarkers = new AppPlugMarker[(setJsonArr != null) ? setJsonArr.length() : 0];
                        try {
                            for (int j = 0; j < obj.AppPlugMarkers.length; j++) {
                                String markerContentStr = setJsonArr.getString(j);
                                // Each element is read as a string, so RawData holds that marker's
                                // own JSON text.
                                obj.AppPlugMarkers[j] = gson.fromJson(markerContentStr, AppPlugMarker.class);
                                obj.AppPlugMarkers[j].RawData = markerContentStr;
                                // Recent scans are matched to the new markers by AppPlugMarkerID.
                                RecentScansContainer.RecentScansAppPlugMarker recentScansAppPlugMarker = scanContainer.getByID(obj.AppPlugMarkers[j].AppPlugMarkerID);
                                // A scan counts as outdated when the new text differs from both
                                // its stored RawData and the RawData of any UpdatedMarker;
                                // matching either one means it is already current.
                                if (recentScansAppPlugMarker != null &&
                                        !markerContentStr.equals(recentScansAppPlugMarker.RawData) &&
                                        !(recentScansAppPlugMarker.UpdatedMarker != null && markerContentStr.equals(recentScansAppPlugMarker.UpdatedMarker.RawData))) {
                                    Log.debug(TAG, "Found outdated marker RecentScansContainer markerIdKey=" + recentScansAppPlugMarker.MarkerID);
                                    // The first action set decides the handling: an InteractiveAd
                                    // scan keeps its entry and gets the new marker as
                                    // UpdatedMarker, while any other type is dropped from recent
                                    // scans. With no action set at order 0, nothing changes.
                                    ActionSet actionSet = obj.AppPlugMarkers[j].getActionSetByOrder(0);
                                    if (actionSet != null) {
                                        if (Enums.ActionSetType.get(actionSet.ActionSetType) == Enums.ActionSetType.InteractiveAd)
                                            recentScansAppPlugMarker.UpdatedMarker = obj.AppPlugMarkers[j];
                                        else
                                            scanContainer.remove(recentScansAppPlugMarker);
                                        UpdateOrder = true;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // One bad element empties the whole set, but the empty set is still
                            // stored under its key below.
                            Log.errorWithThrowable(TAG, "Error parsing AppMarkersSet[" + i + "]", ex);
                            obj.AppPlugMarkers = new AppPlugMarker[0];
                        }
                        // Strips the 6-character "marker" prefix, so "marker123" is stored under
                        // "123".
                        String key = setKey.substring(6);
                        applicationData.AppMarkersSet.put(key, obj);
                    }
                } catch (Exception ex) {

                    // Failures outside the element loop skip only the current key; the remaining
                    // keys are still parsed.
                    Log.errorWithThrowable(TAG, "Error loading only new data (for loop)", ex);
                }
            }

            if (UpdateOrder)
                scanContainer.save();
        }

        return applicationData;
    }

    // endregion

    // region Markers Metadata (no actual markers)

    private void getMarkerOffline(final String markerId, final CompletionCallback<MarkerSet> callback) {
        // A null or empty app id fails synchronously on the calling thread with an Error;
        // otherwise MarkerFromDataCallback takes the set from the app data.
        String appId = mSettingsHelper.getApplicationContextType();
        if (appId == null || appId.length() == 0) {
            callback.onComplete(null, new Error("Illegal app id " + appId + ". Please check settings"));
            return;
        }

        getAppData(appId, new MarkerFromDataCallback(this, markerId, callback));
    }

    private void getMarkerOnline(final String markerId, final CompletionCallback<MarkerSet> callback) {
        String appId = mSettingsHelper.getApplicationContextType();
        if (appId == null || appId.length() == 0) {
            callback.onComplete(null, new Error("Illegal app id " + appId + ". Please check settings"));
            return;
        }

        // The request runs on a new thread and the result is posted to the GlobalData handler. The
        // error argument is always null here, so a failed fetch shows only as a null MarkerSet.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final MarkerSet markerSet = fetchMarkerFromServer(markerId);
                sendDataUpdateStatus((markerSet != null) ? "Get marker success" : "Get marker failed");

                final GlobalData mGlobalData = GlobalData.getInstance();
                mGlobalData.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(markerSet, null);
                    }
                });
            }
        }).start();
    }

    public void getMarkersList(final CompletionCallback<ArrayList<Marker>> callback) {
        // Gives every AppPlugMarker's marker across all sets as one list sorted with
        // MarkerComparator; with no data the list is null and the upstream throwable is passed
        // through.
        String appId = mSettingsHelper.getApplicationContextType();
        if (appId == null || appId.length() == 0) {
            callback.onComplete(null, new Error("Illegal app id " + appId + ". Please check settings"));
            return;
        }

        getAppData(appId, new CompletionCallback() {

            @Override
            public void onComplete(Object dataObj, Throwable throwable) {

                // The raw CompletionCallback receives Object, hence the cast.
                ApplicationData data = (ApplicationData) dataObj;
                ArrayList<Marker> markerList = null;
                if (data != null) {
                    markerList = new ArrayList<>(data.AppMarkersSet.size());
                    for (MarkerSet markerSet : data.AppMarkersSet.values())
                        for (AppPlugMarker marker : markerSet.AppPlugMarkers)
                            markerList.add(marker.marker);
                }

                if (markerList != null) {
                    Collections.sort(markerList, new MarkerComparator(this));
                }

                callback.onComplete(markerList, throwable);
            }
        });
    }

    public void getiAdImageMarkers(final CompletionCallback<ArrayList<MarkerSet>> callback) {
        String appId = mSettingsHelper.getApplicationContextType();
        if (appId == null || appId.length() == 0) {
            callback.onComplete(null, new Error("Illegal app id " + appId + ". Please check settings"));
            return;
        }

        getAppData(appId, new CompletionCallback() {

            @Override
            public void onComplete(Object dataObj, Throwable throwable) {

                ApplicationData data = (ApplicationData) dataObj;
                ArrayList<MarkerSet> markerSetList = new ArrayList<MarkerSet>();
                // Missing data yields an empty list together with an error, where getMarkersList
                // passes null instead.
                if (data == null) {
                    callback.onComplete(markerSetList, new Throwable("applicationData == null"));
                    return;
                }

                // Only the first marker of each set is examined.
                for (MarkerSet markerSet : data.AppMarkersSet.values()) {
                    if (markerSet.AppPlugMarkers != null && markerSet.AppPlugMarkers.length > 0 && "4323".equals(markerSet.AppPlugMarkers[0].AppPlugMarkerID))
                        Log.debug(TAG, "");
                    // Demo markers carry IsDemoMarker as the string "1".
                    if (markerSet.AppPlugMarkers != null && markerSet.AppPlugMarkers.length > 0 &&
                            "1".equals(markerSet.AppPlugMarkers[0].IsDemoMarker)) {
                        ActionSet iAdSet = markerSet.AppPlugMarkers[0].getActionSetByOrder(0);
                        // 1 is the InteractiveAd action set type
                        if (iAdSet != null && iAdSet.ActionSetType == 1) {
                            String type = iAdSet.ActionSetImage;
                            // The ActionSetImage value must be longer than 5 characters: "ad.png"
                            // (6) passes, "a.png" (5) does not.
                            if (type != null && type.length() > 5)
                                markerSetList.add(markerSet);
                        }
                    }
                }
                // The filtering itself raises no error, so null is passed.
                callback.onComplete(markerSetList, null);
            }
        });
    }


    public void getAppPlugMarker(String markerSetId, final String markerId, final CompletionCallback<AppPlugMarker> callback) {
        // Goes through the singleton's getMarker, so the online or offline routing applies. The
        // first AppPlugMarkerID matching markerId, ignoring case, is returned; no match gives null
        // with a null error, and getMarker's throwable is not passed on.
        DataManager.getInstance().getMarker(markerSetId, new CompletionCallback() {

            @Override
            public void onComplete(Object markerSet, Throwable throwable) {
                MarkerSet set = (MarkerSet) markerSet;
                AppPlugMarker appPlugMarker = null;
                if (set != null && set.AppPlugMarkers != null) {
                    for (int i = 0; i < set.AppPlugMarkers.length; i++) {
                        if (set.AppPlugMarkers[i].AppPlugMarkerID != null &&
                                set.AppPlugMarkers[i].AppPlugMarkerID.equalsIgnoreCase(markerId)) {
                            appPlugMarker = set.AppPlugMarkers[i];
                            break;
                        }
                    }
                }

                if (appPlugMarker == null)
                    Log.error(TAG, "getAppPlugMarker error: appPlugMarker == null");
                callback.onComplete(appPlugMarker, null);
            }
        });
    }

    public void replaceAppPlugMarker(String markerSetId, final String markerId, final AppPlugMarker newMarker, final CompletionCallback<AppPlugMarker> callback) {
        // Swaps newMarker into the set's array in place. Offline, the set is the object held in
        // mData, so the change shows in the cache but is not saved here; online, the set is a
        // fresh fetch.
        DataManager.getInstance().getMarker(markerSetId, new CompletionCallback() {

            @Override
            public void onComplete(Object markerSet, Throwable throwable) {
                MarkerSet set = (MarkerSet) markerSet;
                AppPlugMarker appPlugMarker = null;
                if (set != null && set.AppPlugMarkers != null) {
                    for (int i = 0; i < set.AppPlugMarkers.length; i++) {
                        if (set.AppPlugMarkers[i].AppPlugMarkerID != null &&
                                set.AppPlugMarkers[i].AppPlugMarkerID.equalsIgnoreCase(markerId)) {
                            set.AppPlugMarkers[i] = newMarker;
                            appPlugMarker = newMarker;
                            break;
                        }
                    }
                }

                if (appPlugMarker == null)
                    Log.error(TAG, "replaceAppPlugMarker error: appPlugMarker == null");
                callback.onComplete(appPlugMarker, null);
            }
        });
    }

    // endregion

}
