package com.brilanex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.quarifen.epaper.StubServerListener;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import app.analytics.EventsCollector;
import app.scanner.BrilanexSdk;

/**
 * The host app's part for the SDK's own screens under Robolectric (the start command and tests): the SDK is
 * initialised with an app code before any of its screens opens, as a host app does.
 */
public final class SdkHost {
    private SdkHost() {
    }

    /** The SDK keeps its singletons in static fields, which outlive one test in the sandbox. */
    public static void reset() {
        Brilanex.mInstance = null;
        BrilanexSdk.BrilanexInitialized = false;
        BrilanexSdk.SingleTonesInitialized = false;
        GlobalData.instance = null;
        SettingsHelper.instance = null;
        EventsCollector.instance = null;
    }

    public static void init(String appCode) {
        reset();
        Brilanex.init(RuntimeEnvironment.getApplication(), appCode, new BrilanexInitCallback() {
            @Override
            public void onBrilanexAppLoadSuccess() {
            }

            @Override
            public void onBrilanexAppLoadFailed(String error) {
                throw new AssertionError(error);
            }

            @Override
            public void brilanexError(Error error) {
            }
        });
        // the success callback is posted 1 ms ahead
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    /** The first event of this type that the stub server's events collection holds with this property, or null. */
    public static JSONObject received(String type, String property, String value) {
        try {
            JSONArray events = new JSONObject(StubServerListener.get("https://any/_stub/received/events")).getJSONArray("data");
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if (type.equals(event.optString("event_type"))
                        && value.equals(event.getJSONObject("event_properties").optString(property))) return event;
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return null;
    }
}
