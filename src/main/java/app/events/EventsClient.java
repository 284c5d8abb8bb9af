package app.events;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import metrics.collection.infra.RunningMode;

/**
 * The SDK's events client. Events are stored first and then sent, on one worker thread, as a
 * form post ("client" = API key, "e" = a JSON array of events) to the collector at url, and in
 * CUSTOM mode also to customUrl. Events leave the store once every collector has them; a collector that failed
 * gets the ones it lacks on the next send.
 */
public class EventsClient {
    public static final String TAG = "com.events.api.EventsClient";
    /** A gap without events after which an activity resumed starts a new session (5 minutes). */
    public static final long SESSION_TIMEOUT = 5 * 60 * 1000;

    public static EventsClient instance = new EventsClient();
    public static EventsLogger logger = EventsLogger.INSTANCE;

    public Set<RunningMode> runningModes = new HashSet<>(Arrays.asList(RunningMode.values()));
    public String url;
    public String customUrl;
    public Context context;
    public String apiKey;
    public EventsStore store;
    public boolean foregroundTrackingEnabled;
    public int trackingMode;
    public String deviceId;
    public String userId;
    public long sessionId = -1;
    public long lastEventTime = -1;
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** How many of the stored events, from the first, each collector has received. */
    public final Map<String, Integer> delivered = new HashMap<>();

    public void runOnWorkerThread(Runnable task) {
        worker.execute(task);
    }

    /**
     * True once the client has a context and an API key; otherwise logs why the named call is
     * refused.
     */
    public synchronized boolean isInitialized(String caller) {
        if (context == null) {
            logger.error(TAG, "context cannot be null, set context with initialize() before calling " + caller);
            return false;
        }
        if (TextUtils.isEmpty(apiKey)) {
            logger.error(TAG, "apiKey cannot be null or empty, set apiKey with initialize() before calling " + caller);
            return false;
        }
        return true;
    }

    public void onCallbacksCreated() {
        foregroundTrackingEnabled = true;
    }

    public void startSession(long time) {
        if (sessionId < 0 || time - lastEventTime > SESSION_TIMEOUT) {
            sessionId = time;
        }
        lastEventTime = time;
    }

    public static JSONObject copy(JSONObject object) {
        if (object == null) return null;
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Runs on the worker: stores one event and sends the store. */
    public void logEvent(String eventType, JSONObject properties, JSONObject apiProperties, JSONObject userProperties,
                         JSONObject groups, long time, boolean outOfSession) {
        if (!outOfSession) startSession(time);
        try {
            JSONObject event = new JSONObject();
            event.put("event_type", eventType);
            event.put("event_properties", properties == null ? new JSONObject() : properties);
            event.putOpt("api_properties", apiProperties);
            event.putOpt("user_properties", userProperties);
            event.putOpt("groups", groups);
            event.put("time", time);
            event.put("session_id", outOfSession ? -1 : sessionId);
            event.putOpt("device_id", deviceId);
            event.putOpt("user_id", userId);
            store.addEvent(event);
        } catch (JSONException e) {
            logger.error(TAG, "Failed to build event " + eventType + ": " + e);
            return;
        }
        uploadEvents();
    }

    /**
     * Runs on the worker: sends each collector the stored events it has not received yet. Events leave the store
     * once every collector has them.
     */
    public void uploadEvents() {
        JSONArray events = store.getEvents();
        if (events.length() == 0) return;
        Set<String> targets = new HashSet<>();
        if (url != null) targets.add(url);
        if (customUrl != null && runningModes.contains(RunningMode.CUSTOM)) targets.add(customUrl);
        int sent = targets.isEmpty() ? 0 : events.length();
        for (String target : targets) {
            int received = delivered.containsKey(target) ? delivered.get(target) : 0;
            JSONArray unsent = new JSONArray();
            for (int i = received; i < events.length(); i++) unsent.put(events.opt(i));
            if (unsent.length() > 0 && post(target, unsent)) received = events.length();
            delivered.put(target, received);
            sent = Math.min(sent, received);
        }
        if (sent > 0) store.removeEvents(sent);
        for (String target : targets) delivered.put(target, delivered.get(target) - sent);
    }

    public boolean post(String target, JSONArray events) {
        HttpURLConnection connection = null;
        try {
            byte[] body = ("client=" + URLEncoder.encode(apiKey, "UTF-8") + "&e="
                    + URLEncoder.encode(events.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status != 200) logger.warn(TAG, "Events upload to " + target + " answered " + status);
            return status == 200;
        } catch (Exception e) {
            logger.warn(TAG, "Events upload to " + target + " failed: " + e);
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
