/*
 * Loads and shows the ad content for a detected marker. loadMarkerAd logs a detection event for
 * non-replay markers and starts a WebAdTask, which downloads the marker's content in the
 * background and stores both the parsed page and the raw JSON on the DetectedMarker. Back on the
 * main thread the task checks the page and logs analytics, then notifies the SDK's marker-content
 * callback and either runs an immediate action or opens the ad activity. On failure it logs one of
 * two error events instead. The DetectedMarker is the state shared between the background and
 * main-thread steps.
 */
package app.marker.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ViewGroup;

import app.analytics.EventsCollector;
import app.content.ContentUrls;
import app.model.TrackingInfo;
import app.scanner.ActivityHost;

import com.brilanex.app_sdk.activities.BrilanexAdActivity;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.data.cms_objects.WebAdAction;
import com.brilanex.app_sdk.data.cms_objects.WebAdPage;
import com.brilanex.app_sdk.data.plugins.ActionSetActionHandler;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.model.WebHelper;
import com.brilanex.sdk.Brilanex;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that provides workflow for the web-ad scenario
 */
public class WebAdLauncher {

    /**
     * Shared launcher, created on the first getInstance call; it also serves as the enclosing
     * instance for ActivityHostAdapter.
     */
    @SuppressLint("StaticFieldLeak")
    public static WebAdLauncher instance;

    public static WebAdLauncher getInstance() {
        if (instance == null) {
            instance = new WebAdLauncher();
        }

        return instance;
    }

    /**
     * callback may be null, in which case the task keeps its no-op. Replay markers skip the
     * DetectedMarker event; for other markers this also computes and caches the marker value that
     * the task reuses.
     */
    public void loadMarkerAd(DetectedMarker detectedMarker, Activity activity, /*@Nullable*/ CompletionCallback<Void> callback) {

        if (!detectedMarker.replay) {
            EventsCollector.getInstance().logMarkerEvent(detectedMarker.getMarkerValue(), null, null, "DetectedMarker");
        }
        // The adapter needs an enclosing launcher because it is an inner class, and AsyncTask
        // requires execute to be called on the main thread.
        WebAdTask webAdTask = new WebAdTask(detectedMarker, new ActivityHostAdapter(activity), callback);
        webAdTask.execute();
    }

    /**
     * Fetches the ad content in doInBackground and routes it in onPostExecute. The callback fires
     * once on every path, a handled immediate action included.
     */
    public static class WebAdTask extends AsyncTask<Void, Void, Void> {
        public ActivityHost activityHost;
        public DetectedMarker marker;
        /**
         * Default no-op, so onPostExecute can complete without null checks when the caller passed
         * no callback.
         */
        public CompletionCallback<Void> callback = new CompletionCallback<Void>() {
            @Override
            public void onComplete(Void result, Throwable error) {

            }
        };
        /**
         * Filled in place by requestGet; its content is then parsed and stored on the marker.
         */
        public WebHelper.HttpResult response = new WebHelper.HttpResult();

        public WebAdTask(DetectedMarker marker, ActivityHost activityHost, /*@Nullable*/ CompletionCallback<Void> callback) {
            this.marker = marker;
            this.activityHost = activityHost;
            if (callback != null) this.callback = callback;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Only the marker value and the custom label are URI-encoded; the app key goes in
            // as-is. A label "summer sale" is sent as "summer%20sale".
            String url = String.format(ContentUrls.getContentUrl()
                            + "/rest/api/v1/content/marker/%1$s?appKey=%2$s&customLabel=%3$s",
                    Uri.encode(marker.getMarkerValue()),
                    SettingsHelper.getInstance().getApplicationKey(),
                    Uri.encode(Brilanex.getInstance().customAdLabel));
            // Any throwable from the request or the parse is logged and swallowed. The marker's
            // page then stays as it was, null for a fresh marker, and onPostExecute takes the
            // network-error branch.
            try {
                WebHelper.instance.requestGet(response, url);

                marker.webAdPage = WebHelper.instance.getGson().fromJson(response.content, WebAdPage.class);
                // Stored after the parse, so a parse failure leaves the raw JSON unset too.
                // buildMarkerParams and the ad activity both read this raw text.
                marker.webAdPageJson = response.content;
            } catch (Throwable tr) {
                Log.errorWithThrowable("Brilanex", "WebAdTask doInBackground error", tr);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            WebAdPage webAdPage = marker.webAdPage;
            // Content is accepted unless all three names equal "Error", ignoring case. For
            // example, campaign "ERROR", content "Promo" and group "error" still pass, because the
            // content name differs.
            if (webAdPage != null && webAdPage.metadata != null && (!"Error".equalsIgnoreCase(webAdPage.metadata.campaignName) || !"Error".equalsIgnoreCase(webAdPage.metadata.contentName) || !"Error".equalsIgnoreCase(webAdPage.metadata.campaignGroupName))) {

                // Log "ViewContent" event
                EventsCollector eventsCollector = EventsCollector.getInstance();
                DetectedMarker detectedMarker = marker;
                // ViewContent is logged only in web-ad mode, and a failure there is caught so the
                // routing below still runs.
                if (eventsCollector.settings.isWebAdEnabled()) {
                    try {
                        HashMap<String, Object> eventParams = new HashMap<>();
                        eventParams.put("MarkerValue", detectedMarker.getMarkerValue());
                        if (detectedMarker.webAdPage != null && detectedMarker.webAdPage.metadata != null) {
                            eventParams.putAll(eventsCollector.buildMarkerParams(detectedMarker));
                        }
                        if (detectedMarker.timer != null) {
                            TrackingInfo timer = detectedMarker.timer;
                            // Load time is now minus the tracked timestamp: a timestamp 1500 ms
                            // old yields 1500, and an unset timestamp of 0 yields 0.
                            eventParams.put("BrilanexAdLoadTime",
                                    timer.timestampMs != 0L ? Calendar.getInstance().getTimeInMillis() - timer.timestampMs : 0L);
                        }
                        eventsCollector.logEvent2("ViewContent", eventParams);
                    } catch (Exception e) {
                        Log.errorWithThrowable("LogEventsCollector", "Error in LogEventsCollector." + "ViewContent", e);
                    }
                }

                if (webAdPage.metadata.contentType != null) {
                    // call MarkerContent callback only if content was loaded
                    if (Brilanex.getInstance().getBrilanexMarkerContentCallback() != null) {

                        // A JSONException from the puts below is swallowed, so the callback still
                        // receives whatever fields were added before it.
                        JSONObject markerMetadata = new JSONObject();
                        JSONObject metadata = new JSONObject();
                        JSONObject action = new JSONObject();
                        try {
                            metadata.put("campaignName", marker.webAdPage.metadata.campaignName);
                            metadata.put("contentName", marker.webAdPage.metadata.contentName);
                            metadata.put("contentType", marker.webAdPage.metadata.contentType);
                            markerMetadata.put("metadata", metadata);
                            // This match is case-sensitive, while the routing below ignores case.
                            // The action block is added only for exactly "IMMEDIATE_ACTION" with a first action.
                            if (marker.webAdPage.metadata.contentType.equals("IMMEDIATE_ACTION")
                                    && marker.webAdPage.pages.length > 0 && marker.webAdPage.pages[0].actions.length > 0) {
                                action.put("actionType", marker.webAdPage.pages[0].actions[0].actionType);
                                action.put("params", new JSONObject(marker.webAdPage.pages[0].actions[0].params));

                                markerMetadata.put("action", action);
                            }

                        } catch (JSONException e) {
                        }
                        Brilanex.getInstance().getBrilanexMarkerContentCallback().onMarkerContent(marker.getMarkerValue(), markerMetadata);
                    }
                }
                if (webAdPage.metadata.contentType != null && webAdPage.metadata.contentType.equalsIgnoreCase("IMMEDIATE_ACTION")) {
                    // Only the first action of the first page is handled, passed along with the
                    // host and marker. An empty action list does nothing, and any throwable is
                    // logged, with the callback still completing without an error.
                    ActionSetActionHandler actionSetActionHandler = new ActionSetActionHandler();
                    WebAdAction immediateAction;
                    try {
                        if (webAdPage.pages[0].actions.length > 0) {
                            immediateAction = webAdPage.pages[0].actions[0];
                            actionSetActionHandler.handleAction(activityHost, immediateAction, marker);
                        }
                    } catch (Throwable tr) {
                        Log.errorWithThrowable("Brilanex", "Failed to handle IMMEDIATE_ACTION", tr);
                    }
                } else {
                    // Every other content type opens BrilanexAdActivity with the raw response JSON,
                    // not the parsed object.
                    Intent intent = new Intent(activityHost.getActivity(), BrilanexAdActivity.class);
                    intent.putExtra("markerId", marker.getMarkerValue());
                    intent.putExtra("isReplay", marker.replay);
                    intent.putExtra("webAdPage", marker.webAdPageJson);
                    activityHost.getActivity().startActivity(intent);
                }
                // Reported as success right after the action or the activity start, without
                // waiting for either to finish.
                callback.onComplete(null, null);


            } else {
                Log.error("Brilanex", "webAdPag Error or empty webAdPage.metadata");
                // Page and metadata being present here means all three names were "Error", which
                // is logged as ErrorMarkerContent. Otherwise the download or parse failed and
                // ErrorMarkerNetworkConnection is logged. Unlike ViewContent, neither event is
                // gated on web-ad mode.
                if (webAdPage != null && webAdPage.metadata != null) {
                    EventsCollector eventsCollector = EventsCollector.getInstance();
                    String markerValue = marker.getMarkerValue();
                    try {
                        HashMap<String, Object> eventParams = new HashMap<>();
                        if (markerValue != null && !markerValue.isEmpty())
                            eventParams.put("MarkerValue", markerValue);
                        eventsCollector.logEvent2("ErrorMarkerContent", eventParams);
                    } catch (Exception e) {
                        Log.errorWithThrowable("LogEventsCollector", "Error in LogEventsCollector." + "ErrorMarkerContent", e);
                    }

                } else {
                    EventsCollector eventsCollector = EventsCollector.getInstance();
                    String markerValue = marker.getMarkerValue();
                    try {
                        HashMap<String, Object> eventParams = new HashMap<>();
                        if (markerValue != null && !markerValue.isEmpty())
                            eventParams.put("MarkerValue", markerValue);
                        eventsCollector.logEvent2("ErrorMarkerNetworkConnection", eventParams);
                    } catch (Exception e) {
                        Log.errorWithThrowable("LogEventsCollector", "Error in LogEventsCollector." + "ErrorMarkerNetworkConnection", e);
                    }
                }
                // The failure reaches the caller as a java.lang.Error with a fixed message, passed
                // to the callback rather than thrown.
                callback.onComplete(null, (new Error("Error - data not found")));
            }

        }
    }


    /**
     * Minimal host around a plain activity: it has no progress dialog or root view and is never
     * reported dead. Every permission request is answered true at once, without prompting.
     */
    public class ActivityHostAdapter implements ActivityHost {

        public Activity activity;

        public ActivityHostAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Dialog getProgressDialog() {
            return null;
        }

        @Override
        public ViewGroup getRootView() {
            return null;
        }

        @Override
        public boolean isDead() {
            return false;
        }

        @Override
        public void requestPermission(String permission, CompletionCallback<Boolean> callback) {
            callback.onComplete(true, null);
        }
    }

}
