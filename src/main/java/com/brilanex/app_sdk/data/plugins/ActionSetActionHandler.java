/*
 * Runs the actions that content configures: phone calls, calendar events, contacts, navigation,
 * links, data hand-off, conditional or chained action sets, and media playback. Most actions
 * become Android intents started from the host activity. Both handleAction overloads map an
 * Enums.ActionID ordinal to a private helper. The WebAdAction overload first logs an analytics
 * event, and it leaves the conditional, back, load-set and media cases as no-ops. When a calendar,
 * contact or link helper fails, a string-resource error is raised through the SDK singleton.
 * Chaining to another action set goes through mPlugin, which must be set with setPlugin
 * beforehand.
 */
package com.brilanex.app_sdk.data.plugins;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brilanex.app_sdk.activities.WebViewActivity;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.RecentScansContainer;
import com.brilanex.app_sdk.data.cms_objects.ActionSetAction;
import com.brilanex.app_sdk.data.cms_objects.Enums;
import com.brilanex.app_sdk.data.cms_objects.WebAdAction;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.utils.AudioController;
import com.brilanex.app_sdk.utils.videocache.HttpProxyCacheServer;
import com.brilanex.sdk.Brilanex;
import com.brilanex.sdk.BrilanexScannerActivity;

import app.scanner.ActivityHost;
import app.marker.ad.CompletionCallback;
import app.marker.ad.DetectedMarker;
import app.analytics.EventsCollector;
import app.dialog.DialogFactory;

import app.res.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//i.e class responsible for the action
public class ActionSetActionHandler implements Serializable {
    public final String TAG = ActionSetActionHandler.class.getName();

    /**
     * Receives the action set IDs chosen by ConditionalIAD and LoadActionSet; when it is null
     * those helpers skip the hand-off but still return true.
     */
    public Plugin mPlugin;

    /**
     * Places a call directly with ACTION_CALL to the "phone" parameter, so CALL_PHONE must already
     * be requested. The handleAction overloads do this before calling here.
     */
    private boolean Phone(final ActivityHost host, Map<String, Object> params) {

        Uri phoneNumber = null;
        try {
            // A missing "phone" key makes toString throw, which is caught and leaves phoneNumber
            // null. Uri.parse of a non-null string returns a URI, so the check below mainly
            // catches that missing-key case.
            phoneNumber = Uri.parse("tel:" + params.get("phone").toString());
        } catch (Exception e) {
            Log.errorWithThrowable(TAG, "Phone error", e);
        }
        if (phoneNumber == null || phoneNumber.toString().length() == 0)
            return false;

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(phoneNumber);
        try {
            host.getActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            // A failed start shows the number to the user in a long toast and logs the exception;
            // the method then reports false.
            String msg = "failed to start a phone call. phone = " + phoneNumber.toString();
            Toast.makeText(GlobalData.getInstance().context, msg, Toast.LENGTH_LONG).show();
            Log.errorWithThrowable(TAG, msg, e);
        }
        return false;
    }

    /**
     * ActivityHost host - the current activity
     * WebAdAction webAdAction - current WebAdAction
     * DetectedMarker marker - the marker that was detected
     */
    public boolean handleAction(final ActivityHost host, final WebAdAction webAdAction, DetectedMarker marker) {
        // log the ad action event
        EventsCollector logEvents = EventsCollector.getInstance();
        // Analytics are sent only when web-ad logging is enabled. Any exception while building the
        // params, such as a null marker, is caught here so logging never stops the action below.
        if (logEvents.settings.isWebAdEnabled()) try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("MarkerValue", marker.getMarkerValue());
            if (marker.webAdPage != null && marker.webAdPage.metadata != null)
                params.putAll(logEvents.buildMarkerParams(marker));

            if (webAdAction != null) {
                params.put("ActionType", webAdAction.actionType);
                if (webAdAction.params != null)
                    params.put("Parameters", new JSONObject(webAdAction.params));
                if (webAdAction.destination != null)
                    params.put("event_action_destination", webAdAction.destination);
                if (webAdAction.usage != null)
                    params.put("event_action_usage", webAdAction.usage);
            }

            logEvents.logEvent2("BrilanexAdAction", params);
        } catch (Exception e) {
            Log.errorWithThrowable("LogEventsCollector", "Error in LogEventsCollector." + "BrilanexAdAction", e);
        }

        // cases are ActionID ordinals
        int actionOrdinal = Enums.ActionID.get(webAdAction.actionType).ordinal();
        // Holds a string resource id to raise after the switch, with 0 meaning none. Only the
        // calendar, contact and link cases set it, and they break out of the switch to reach the
        // raiseError call.
        int capitalizedError = 0;

        // The case numbers are positions in Enums.ActionID, so reordering that enum changes which
        // action each value triggers. In this overload, cases 10, 6, 5 and 11 only log and return
        // false, and case 9 uses back navigation.
        switch (actionOrdinal) {
            case 1: {
                Log.debug(TAG, "action = Phone");
                if (ContextCompat.checkSelfPermission(host.getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    return Phone(host, webAdAction.params);
                } else {
                    // The callback ignores its Boolean and Throwable arguments and always calls
                    // Phone. If permission was denied, Phone's own catch handles the failed start,
                    // and its result is discarded.
                    host.requestPermission(Manifest.permission.CALL_PHONE, new CompletionCallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean b, Throwable ex) {
                            Phone(host, webAdAction.params);
                        }
                    });
                    // True here means the request was accepted, not that a call was placed.
                    return true;
                }
            }

            case 4: {
                Log.debug(TAG, "action = AddToCalendar");
                boolean calendarResult = AddToCalendar(host, webAdAction.params);
                // Example: if the calendar activity cannot start, calendar_error is stored, the
                // switch breaks, and the error is raised before returning false.
                if (!calendarResult)
                    capitalizedError = R.string.calendar_error;
                else
                    return true;
                break;
            }
            case 12: {
                Log.debug(TAG, "action = AddContact");

                boolean addContactResult = addContact(host, webAdAction.params);
                if (!addContactResult)
                    capitalizedError = R.string.add_contact_error;
                else
                    return true;
                break;
            }

            case 3:
                Log.debug(TAG, "action = NavigateToAddress");
                // Navigation failures are only logged; no user-visible error is raised for them.
                return NavigateToAddress(host, webAdAction.params);
            case 2: {
                Log.debug(TAG, "action = WWW_Link");
                // Because insideTheApp is true, WWW_Link skips WebViewActivity and always uses
                // DialogFactory.openExternalLink.
                boolean wwwLinkResult = WWW_Link(host, webAdAction.params, true);
                if (!wwwLinkResult)
                    capitalizedError = R.string.bad_url_error;
                else
                    return true;
                break;
            }
            case 9:
                Log.debug(TAG, "action = ReturnToCamera");
                // For web ads, "return to camera" pops the current screen instead of starting a
                // new scanner activity.
                host.getActivity().onBackPressed();
                return true;
            case 13:
                Log.debug(TAG, "action = Data");
                // dataContent always returns false, yet no error resource is set, so the caller
                // sees failure without a raised error.
                return dataContent(webAdAction.params);
            case 10:
                Log.debug(TAG, "action = ConditionalIAD");
                return false;
            case 6:
                Log.debug(TAG, "action = GoBackToPreviousInteractiveAd");
                return false;
            case 5:
                Log.debug(TAG, "action = LoadActionSet");
                return false;
            case 11: {
                Log.debug(TAG, "action = mediaURL");
                return false;
            }
            default:
                // Ordinals without a case, such as 0, 7 or 8, end here: they log, raise nothing
                // and return false.
                Log.error(TAG, "ActionSetActionHandler Error: action = unknown" +
                        ", webAdAction.actionType=" + webAdAction.actionType);
        }
        if (capitalizedError != 0)
            Brilanex.getInstance().raiseError(capitalizedError, false);
        return false;
    }

    /**
     * Parses each field inside a try so that bad input leaves defaults. The insert intent is still
     * started with whatever was parsed, so false comes only from a failed startActivity. A null
     * params map just yields an empty event form.
     */
    private boolean AddToCalendar(final ActivityHost host, Map<String, Object> params) {
        String calTitle = null, calLocation = null;
        String calEventType = "timeRange";
        long calTimeStart = 0, calTimeEnd = 0, calTimeAllDay = 0;
        try {
            // "EventTitle" is preferred, and "title" is the fallback key.
            Object obj = params.get("EventTitle");
            if (obj == null)
                obj = params.get("title");
            if (obj != null)
                calTitle = obj.toString();

            obj = params.get("address");
            if (obj != null)
                calLocation = obj.toString();

            obj = params.get("eventType");
            if (obj != null)
                calEventType = obj.toString();
            else
                calEventType = "timeRange";

            // getLong gives 0 for a missing or unparsable date, and 0 is treated as "not set" by
            // the checks below.
            calTimeAllDay = getLong(params.get("date"));

            // "time" must be a nested map with "start" and "end". Any other type throws
            // ClassCastException, which is caught here and leaves both times at 0.
            obj = params.get("time");
            if (obj != null) {
                calTimeStart = 0;
                calTimeEnd = 0;
                try {
                    calTimeStart = getLong(((Map<String, Object>) obj).get("start"));
                    calTimeEnd = getLong(((Map<String, Object>) obj).get("end"));
                } catch (Exception e) {
                    Log.warnWithThrowable(TAG, "AddToCalendar failed to get event time", e);
                }
            }

        } catch (Exception e) {
            Log.errorWithThrowable(TAG, "AddToCalendar error", e);
        }

        try {

            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setData(CalendarContract.Events.CONTENT_URI);

            if (calTitle != null)
                intent.putExtra(CalendarContract.Events.TITLE, calTitle);
            if (calLocation != null)
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, calLocation);

            // "beginTime", "endTime" and "allDay" are the calendar insert extras, with times in
            // epoch milliseconds. Example: timeRange with start 0 and date 5000 gives beginTime
            // 5000 and no endTime.
            if (calEventType.equals("timeRange")) {
                if (calTimeStart > 0)
                    intent.putExtra("beginTime", calTimeStart);
                else if (calTimeAllDay > 0)
                    intent.putExtra("beginTime", calTimeAllDay);

                if (calTimeEnd > 0)
                    intent.putExtra("endTime", calTimeEnd);
            } else if (calEventType.equals("allDay")) {
                if (calTimeAllDay > 0) {
                    intent.putExtra("beginTime", calTimeAllDay);
                    intent.putExtra("allDay", true);
                }
            }
            host.getActivity().startActivity(intent);

            return true;
        } catch (Exception e) {
            Log.error(TAG, "AddToCalendar failed to start calendar activity");
        }

        return false;
    }

    /**
     * Counts how many of the comma-separated PreviousMarkers IDs appear in RecentScansContainer.
     * AND succeeds when all are found and OR when at least one is. The method then passes the
     * success or failure action set ID to mPlugin.
     */
    private boolean ConditionalIAD(final ActivityHost host, ActionSetAction action) {
        Map<String, Object> paramsValues = action.paramsValues;
        if (paramsValues == null || !(paramsValues instanceof Map)) {
            Log.error(TAG, "ConditionalIAD error: action.paramsValues == null || !(action.paramsValues instanceof HashMap)");
            return false;
        }
        if (!paramsValues.containsKey("PreviousMarkers")) {
            Log.error(TAG, "ConditionalIAD error: PreviousMarkers not found)");
            return false;
        }

        // IDs are not trimmed, so "A, B" looks up "A" and " B".
        String[] markerIDs = paramsValues.get("PreviousMarkers").toString().split(",");

        int markerCounter = markerIDs.length;
        int conditionCounter = 0;

        RecentScansContainer recentContainer = RecentScansContainer.getInstance();
        for (String markerID : markerIDs) {
            if (recentContainer.getByID(markerID) != null)
                conditionCounter++;
        }

        // ConditionType must be present because toString is called on it directly. Example: AND
        // with 3 IDs and 2 found fails, while OR with 2 found succeeds. Any other type counts as
        // failure.
        String conditionType = paramsValues.get("ConditionType").toString();
        boolean success = "AND".equalsIgnoreCase(conditionType) && markerCounter == conditionCounter
                || "OR".equalsIgnoreCase(conditionType) && conditionCounter > 0;

        Object actionSetIDValue = success ? paramsValues.get("SuccessActionSetID") : paramsValues.get("FailureActionSetID");
        String actionSetID = actionSetIDValue != null ? actionSetIDValue.toString() : null;
        if (actionSetID == null) {
            Log.error(TAG, "ConditionalIAD error: " + (success ? "SuccessActionSetID" : "FailureActionSetID") + " not found");
            return false;
        }

        // Returns true once a target ID exists, whether or not a plugin is set.
        if (mPlugin != null)
            mPlugin.handle(host, actionSetID, null);
        return true;
    }

    /**
     * Finishes the host activity unless it is already finishing or destroyed. isDestroyed exists
     * only from API 17, hence the version guard. The method always returns true.
     */
    private boolean GoBackToPreviousInteractiveAd(final ActivityHost host, ActionSetAction action) {
        if (host.getActivity().isFinishing() || (Build.VERSION.SDK_INT >= 17 && host.getActivity().isDestroyed()))
            return true;

        host.getActivity().finish();
        return true;
    }

    private boolean LoadActionSet(final ActivityHost host, ActionSetAction action) {
        // An empty or missing ActionSetID reports false.
        Object actionSetIDValue = action.paramsValues.get("ActionSetID");
        String actionSetID = actionSetIDValue != null ? actionSetIDValue.toString() : null;
        if (actionSetID == null || actionSetID.length() == 0)
            return false;

        // The hand-off to the plugin passes null as its third argument, and true is returned even
        // without a plugin.
        if (mPlugin != null)
            mPlugin.handle(host, actionSetID, null);

        return true;
    }

    private boolean NavigateToAddress(final ActivityHost host, Map<String, Object> params) {
        String address = null;
        try {
            // A missing "address" key throws inside toString, is logged, and leads to false.
            address = params.get("address").toString();
        } catch (Exception e) {
            Log.errorWithThrowable(TAG, "NavigateToAddress error", e);
        }
        if (address == null)
            return false;

        // Create a Uri from an intent string. Use the result to create an Intent.
        try {
            // Uri.encode leaves spaces and commas as they are and escapes other reserved
            // characters; for example "1 Main St, #2" becomes "1 Main St, %232". Starting the
            // activity throws when no app handles the scheme, which triggers the google.navigation
            // fallback below.
            Uri wazeIntentUri = Uri.parse("waze://?q=" + Uri.encode(address, " ,"));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, wazeIntentUri);
            host.getActivity().startActivity(mapIntent);

            return true;
        } catch (Exception e) {
            try {
                Uri mapIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(address, " ,")); // Create a Uri from an intent string. Use the result to create an Intent.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapIntentUri);
                host.getActivity().startActivity(mapIntent);

                return true;
            } catch (Exception e1) {
                // Reached only when both navigation intents fail; the method then returns false.
                Log.warnWithThrowable(TAG, "failed to start navigation activity. address = " + address, e1);
            }
        }
        return false;
    }

    /**
     * Starts a new BrilanexScannerActivity on top of the current screen and always returns true.
     */
    private boolean ReturnToCamera(final ActivityHost host, ActionSetAction action) {
        Intent intent = new Intent(host.getActivity(), BrilanexScannerActivity.class);
        host.getActivity().startActivity(intent);
        return true;
    }

    /**
     * A URL containing SELF is always sent to openExternalLink with the marker removed. So are
     * URLs that start with the listed schemes, and every URL when insideTheApp is true; both
     * callers pass true. Otherwise the URL opens in WebViewActivity.
     */
    private boolean WWW_Link(final ActivityHost host, Map<String, Object> params, boolean insideTheApp) {
        final String SELF = "*_blank*";

        String url = null;
        try {
            url = params.get("url").toString();
        } catch (Exception e) {
            Log.errorWithThrowable(TAG, "WWW_Link error", e);
        }
        // Missing, empty or "javascript:void()" URLs (trimmed, any case) are rejected, and the
        // caller then raises bad_url_error.
        if (url == null || url.isEmpty() || url.trim().toLowerCase().equals("javascript:void()"))
            return false;

        // open in the web view unless the flag is set, the url asks for a new window
        // or it is a special scheme (call, whatsapp, mail...)
        if (!insideTheApp && !url.contains(SELF) && !url.startsWith("fb:") &&
                !url.startsWith("whatsapp:") && !url.startsWith("airmedia:") && !url.startsWith("tel:") && !url.startsWith("mailto:")) {
            Intent intent = new Intent(host.getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);

            host.getActivity().startActivity(intent);
            return true;
        }

        // else
        return DialogFactory.getInstance().openExternalLink(host.getActivity(), url.replace(SELF, ""));
    }

    /**
     * Opens the insert-or-edit contact screen prefilled from the params. A null or empty map is
     * turned into an exception so that it shares the logged false path.
     */
    private boolean addContact(final ActivityHost host, Map<String, Object> paramsValues) {
        try {
            if (paramsValues == null || paramsValues.isEmpty())
                throw new Exception("Unexpected actionSetAction.paramsValues");

            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

            // The name is "first last" trimmed. With only a first name, the trailing space is
            // removed; with only a last name, that name is used as given.
            StringBuilder contactName = new StringBuilder(64);
            Object firstName = paramsValues.get("firstName");
            if (firstName != null)
                contactName.append(firstName.toString()).append(" ");

            Object lastName = paramsValues.get("lastName");
            if (lastName != null)
                contactName.append(lastName.toString());

            if (contactName.length() > 0)
                intent.putExtra(ContactsContract.Intents.Insert.NAME, contactName.toString().trim());

            Object phoneNumber = paramsValues.get("phone");
            if (phoneNumber != null)
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber.toString());

            Object emailAddress = paramsValues.get("email");
            if (emailAddress != null)
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, emailAddress.toString());

            // Contact insert extras have no website field, so the URL is added as a Website data
            // row in the DATA list.
            ArrayList<ContentValues> data = new ArrayList<>();

            Object webPage = paramsValues.get("url");
            if (webPage != null) {
                ContentValues row = new ContentValues();
                row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                row.put(ContactsContract.CommonDataKinds.Website.URL, webPage.toString());
                data.add(row);
            }

            if (!data.isEmpty())
                intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);

            host.getActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.errorWithThrowable(TAG, "addContact Error", e);
        }
        return false;
    }

    /**
     * Passes the "data" string to the scanner callback as if a marker had been detected. On
     * failure the callback gets nulls plus an error message instead. The method always returns
     * false.
     */
    private boolean dataContent(Map<String, Object> params) {
        try {
            String dataString = params.get("data").toString();

            Brilanex.getInstance().getBrilanexScannerCallback().onMarkerDetect("Brilanex", dataString, null);
        } catch (Exception e) {
            Log.errorWithThrowable(TAG, "dataContent error", e);
            Brilanex.getInstance().getBrilanexScannerCallback().onMarkerDetect(null, null, "Error parsing data content\n" + e.getMessage());
        }

        return false;
    }

    /**
     * A Double is truncated, so 3.9 gives 3. Anything else is parsed from toString as a decimal
     * long. Null or text such as "12.5" is logged and gives 0.
     */
    private long getLong(Object obj) {
        long ans = 0;
        try {
            if (obj instanceof Double)
                ans = ((Double) obj).longValue();
            else
                ans = Long.valueOf(obj.toString());
        } catch (Exception e) {
            Log.warnWithThrowable(TAG, "Failed to get long value from " + (obj != null ? obj.toString() : "null"), e);
        }
        return ans;
    }

    /**
     * Toggles playback of the "mediaURL" through the local cache proxy. When playback is prepared,
     * it warns if the music stream volume is zero. On completion it stops playing and, if
     * AutoCloseScreen is "1", finishes the activity.
     */
    private boolean togglePlayMediaUrl(final ActivityHost host, final ActionSetAction action) {

        String proxyUrl = null;
        try {
            String mediaUrl = action.paramsValues.get("mediaURL").toString();
            proxyUrl = HttpProxyCacheServer.getInstance().getProxyUrl(mediaUrl);
        } catch (Exception e) {
            Log.errorWithThrowable(TAG, "togglePlayMediaUrl mediaURL error", e);
        }

        // A missing media URL returns true without playing, so no error is raised.
        if (proxyUrl == null)
            return true;

        AudioController.getInstance().togglePlayPause(proxyUrl, new AudioController.PlayerListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                try {
                    Context context = GlobalData.getInstance().context;
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                    int deviceVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (deviceVolume <= 0)
                        Toast.makeText(context, context.getString(R.string.turn_volume_up), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.errorWithThrowable(TAG, "onPrepared error - failed to check device volume or show toast", e);
                }
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int i) {
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AudioController.getInstance().stopPlaying();
                try {
                    // A missing AutoCloseScreen key throws, is caught and logged, and the screen
                    // stays open.
                    String autoCloseScreen = action.paramsValues.get("AutoCloseScreen").toString();
                    if (autoCloseScreen != null && autoCloseScreen.equals("1")) {
                        GoBackToPreviousInteractiveAd(host, action);
                    }
                } catch (Exception e) {
                    Log.errorWithThrowable(TAG, "togglePlayMediaUrl AutoCloseScreen error", e);
                }
            }
        });

        return true;
    }

    /**
     * Uses the same ordinal mapping as the WebAdAction overload but sends no analytics. Here the
     * conditional, back, load-set, media and return-to-camera cases run their own helpers.
     */
    public boolean handleAction(final ActivityHost host, final ActionSetAction actionSetAction) {

        // cases are ActionID ordinals
        int actionOrdinal = Enums.ActionID.get(actionSetAction.ActionID).ordinal();
        int capitalizedError = 0;

        switch (actionOrdinal) {
            case 1: {
                Log.debug(TAG, "action = Phone");
                if (ContextCompat.checkSelfPermission(host.getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    return Phone(host, actionSetAction.paramsValues);
                } else {
                    // This follows the same permission flow as the WebAdAction overload: it
                    // returns true at once, and Phone runs in the callback whatever the outcome.
                    host.requestPermission(Manifest.permission.CALL_PHONE, new CompletionCallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean b, Throwable ex) {
                            Phone(host, actionSetAction.paramsValues);
                        }
                    });
                    return true;
                }
            }

            case 4: {
                Log.debug(TAG, "action = AddToCalendar");
                boolean calendarResult = AddToCalendar(host, actionSetAction.paramsValues);
                if (!calendarResult)
                    capitalizedError = R.string.calendar_error;
                else return true;
                break;
            }
            case 12: {
                Log.debug(TAG, "action = AddContact");

                boolean addContactResult = addContact(host, actionSetAction.paramsValues);
                if (!addContactResult)
                    capitalizedError = R.string.add_contact_error;
                else return true;
                break;
            }

            case 3:
                Log.debug(TAG, "action = NavigateToAddress");
                return NavigateToAddress(host, actionSetAction.paramsValues);
            case 2: {
                Log.debug(TAG, "action = WWW_Link");
                boolean wwwLinkResult = WWW_Link(host, actionSetAction.paramsValues, true);
                if (!wwwLinkResult)
                    capitalizedError = R.string.bad_url_error;
                else return true;
                break;
            }
            case 9:
                Log.debug(TAG, "action = ReturnToCamera");
                // Unlike the web-ad path, this starts a new scanner activity instead of pressing
                // back.
                return ReturnToCamera(host, actionSetAction);
            case 13:
                Log.debug(TAG, "action = Data");
                return dataContent(actionSetAction.paramsValues);
            case 10:
                Log.debug(TAG, "action = ConditionalIAD");
                return ConditionalIAD(host, actionSetAction);
            case 6:
                Log.debug(TAG, "action = GoBackToPreviousInteractiveAd");
                return GoBackToPreviousInteractiveAd(host, actionSetAction);
            case 5:
                Log.debug(TAG, "action = LoadActionSet");
                return LoadActionSet(host, actionSetAction);
            case 11: {
                Log.debug(TAG, "action = mediaURL");
                return togglePlayMediaUrl(host, actionSetAction);
            }
            // Unmapped ordinals only log the raw ActionID and return false without raising an
            // error.
            default:
                Log.error(TAG, "ActionSetActionHandler Error: action = unknown" +
                        ", action.ActionID=" + actionSetAction.ActionID);
        }
        if (capitalizedError != 0)
            Brilanex.getInstance().raiseError(capitalizedError, false);
        return false;
    }

    /**
     * Must be called before conditional or load-set actions if they are to reach another action
     * set.
     */
    public void setPlugin(Plugin plugin) {
        mPlugin = plugin;
    }
}
