/*
 * Builds analytics events for marker scans and hands them to the events client. Callers fill a map
 * of event-specific fields, directly or through buildMarkerParams or logMarkerEvent, then call
 * logEvent2. logEvent2 adds app, account, environment, version and user fields to that same map,
 * converts it to a JSONObject and queues it on the client's worker thread. The shared singleton
 * keeps the settings helper it read at construction.
 */
package app.analytics;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.sdk.Brilanex;

import app.events.EventsClient;
import app.events.EventsLogTask;

import app.marker.ad.DetectedMarker;
import app.res.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsCollector {

    public static EventsCollector instance;

    public static EventsCollector getInstance() {
        if (instance == null) {
            instance = new EventsCollector();
        }

        return instance;
    }

    /**
     * Read once here; its web-ad flag switches the account, key and environment fields in
     * logEvent2 and gates ViewContent logging in WebAdLauncher.
     */
    public SettingsHelper settings;

    public EventsCollector() {
        new Gson();
        settings = SettingsHelper.getInstance();
    }

    /**
     * Returns MarkerOrigin plus each key of the stored page JSON's "metadata" object, as a string.
     * A parse failure is swallowed and keys copied before it stay, so missing metadata yields only
     * MarkerOrigin.
     */
    public final Map<String, Object> buildMarkerParams(DetectedMarker detectedMarker) {
        HashMap<String, Object> markerParams = new HashMap<>();
        markerParams.put("MarkerOrigin", detectedMarker.replay?"Replay":"Scan");

        try {

            JSONObject webAdPageJson = new JSONObject(detectedMarker.webAdPageJson);
            JSONObject metadataJsonObject = webAdPageJson.getJSONObject("metadata");
            Iterator<String> keysIterator = metadataJsonObject.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                markerParams.put(key, metadataJsonObject.getString(key));
            }
        } catch (JSONException ignore) {}

        return markerParams;
    }

    /**
     * MarkerValue is added only when non-empty, but MarkerName is put even when null. MarkerOrigin
     * is "Replay" only for an event named exactly "ReplayMarker". Any exception, including one
     * from a null eventName, is logged rather than thrown.
     */
    public void logMarkerEvent(String markerValue, /*@Nullable*/ String markerOrigin,/*@Nullable*/ Boolean isValid, /*@NonNull*/ String eventName) {
        try {
            HashMap<String, Object> markerParams = new HashMap<>();
            if (markerValue != null && !markerValue.isEmpty())
                markerParams.put("MarkerValue", markerValue);
            markerParams.put("MarkerName", markerOrigin);
            if (isValid != null) {
                markerParams.put("IsValidMarker", isValid ? "Yes" : "No");
            }
            markerParams.put("MarkerOrigin", eventName.equals("ReplayMarker") ? "Replay" : "Scan");
            logEvent2(eventName, markerParams);
        } catch (Exception e) {
            Log.errorWithThrowable("LogEventsCollector", "Error in LogEventsCollector." + eventName, e);
        }
    }

    /**
     * Mutates the caller's map before copying it. Outside web-ad mode the account id is null, the
     * key comes from the application context type and the environment is fixed to "S3".
     */
    public void logEvent2(String eventName, Map<String, Object> dataMap) {
        dataMap.put("appAccountUuid", settings.isWebAdEnabled() ? settings.getPersistentPreferences().getString("account_uuid", "not-resolved") : null);
        dataMap.put("AppKey", settings.isWebAdEnabled() ? settings.getApplicationKey() : SettingsHelper.getInstance().getApplicationContextType());

        dataMap.put("AppStoreID", GlobalData.getInstance().context.getPackageName());
        dataMap.put("Event_name", eventName);
        dataMap.put("Environment", settings.isWebAdEnabled() ? settings.getBrilanexAdEnv().getName() : "S3");
        // Every "v" is removed, so a version name "v2.1" becomes "2.1".
        dataMap.put("SdkVersion", GlobalData.getInstance().context.getString(R.string.brilanex_lib_version_name).replace("v", ""));

        GlobalData versionData = GlobalData.getInstance();
        String appVersion;
        try {
            appVersion = versionData.context.getPackageManager().getPackageInfo(versionData.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.warnWithThrowable(versionData.logTag, "Failed to get application version number", e);
            appVersion = "Unknown";
        }
        dataMap.put("AppVersion", appVersion);

        GlobalData buildData = GlobalData.getInstance();
        // Preset so that a failed lookup leaves "Unknown"; the int version code is turned into
        // text by string concatenation.
        String appBuild = "Unknown";
        try {
            appBuild = "" + buildData.context.getPackageManager().getPackageInfo(buildData.context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.warnWithThrowable(buildData.logTag, "Failed to get application version code", e);
        }
        dataMap.put("AppBuild", appBuild);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                String[] tagsArray;
                // Splits the custom label on commas: "a,b" gives two tags, and an empty label
                // gives one empty tag.
                tagsArray = Brilanex.getInstance().customAdLabel.split(",");
                dataMap.put("customTags", new JSONArray(tagsArray));
                dataMap.put("appUserId", Brilanex.getInstance().getAppUserId());
                if (Brilanex.getInstance().userInfo != null)
                    dataMap.put("customProperties",new JSONObject(Brilanex.getInstance().userInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Keys are copied one by one, so a rejected value is logged and skipped without dropping
        // the event. A null value, such as the account id outside web-ad mode, leaves its key out
        // of the JSON.
        JSONObject data = new JSONObject();
        for (String key : dataMap.keySet()) {
            try {
                data.put(key, dataMap.get(key));
            } catch (Exception e) {
                Log.errorWithThrowable("LogEventsCollector", "Error creating data for LogEventsCollector, name=\"" + eventName + "\"  key=\"" + key + "\"  value=\"" + dataMap.get(key) + "\"", e);
            }
        }


        // Hand the event over to the events client
        EventsClient eventsClient = EventsClient.instance;
        // Taken before the checks and passed to the task, so the event time is the call time, not
        // the time the worker runs.
        long timestamp = System.currentTimeMillis();
        boolean shouldLog = false;
        // A blank name is reported and dropped; otherwise the event is queued only once the client
        // reports it is initialized.
        if (TextUtils.isEmpty(eventName)) {
            EventsClient.logger.error("com.events.api.EventsClient", "Argument eventType cannot be null or blank in logEvent()");
        } else {
            shouldLog = eventsClient.isInitialized("logEvent()");
        }
        if (shouldLog) {
            JSONObject eventProperties = EventsClient.copy(data);
            eventsClient.runOnWorkerThread(new EventsLogTask(eventsClient, eventName, eventProperties, null, null, null, timestamp, false));
        }
    }
}
