/*
 * Drives ActionSetActionHandler under Robolectric with hand-built actions and a real Activity,
 * then checks the Intent each action starts. Each test first calls SdkHost.init, which clears the
 * SDK's static singletons and initialises it, so no state carries over between tests. The Activity
 * is wrapped in WebAdLauncher's inner ActivityHostAdapter, and the handler starts activities on
 * it. The activity shadow's queue records those starts, and getNextStartedActivity removes one on
 * each call, so the assertions must follow the order in which the actions were handled.
 */
package com.brilanex.app_sdk.data.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.brilanex.app_sdk.data.cms_objects.ActionSetAction;
import com.brilanex.app_sdk.data.cms_objects.Enums;
import com.brilanex.app_sdk.data.cms_objects.WebAdAction;
import com.brilanex.sdk.Brilanex;
import com.brilanex.sdk.SdkHost;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.marker.ad.DetectedMarker;
import app.marker.ad.WebAdLauncher;
import app.scanner.ActivityHost;

/** Each web-ad action type starts what it names. */
@RunWith(RobolectricTestRunner.class)
public class ActionSetActionHandlerTest {

    /**
     * Builds a WebAdAction from alternating key and value varargs: action("Phone", "phone",
     * "+10000000001") gives params {phone=+10000000001}. Keys must be Strings, or the cast fails.
     * An odd number of params reads past the end of the array and throws
     * ArrayIndexOutOfBoundsException.
     */
    private static WebAdAction action(String type, Object... params) {
        WebAdAction action = new WebAdAction();
        action.actionType = type;
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) map.put((String) params[i], params[i + 1]);
        action.params = map;
        return action;
    }

    @Test
    public void eachActionStartsTheIntentItNames() {
        SdkHost.init("demo-app");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Phone case below starts ACTION_CALL, so the call permission is granted up front, as
        // a user would have allowed it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // a browser on the device
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // Without an activity that resolves VIEW intents for http, the package manager shadow
        // would know of nothing that can open the WWW_Link URL.
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // ActivityHostAdapter is a non-static inner class, so it is created on the WebAdLauncher
        // singleton with the qualified new syntax.
        ActivityHost host = WebAdLauncher.getInstance().new ActivityHostAdapter(activity);
        ActionSetActionHandler handler = new ActionSetActionHandler();
        DetectedMarker marker = new DetectedMarker();
        // The same marker is passed with every action; no assertion reads its value back.
        marker.markerValue = "33000000001";

        // The number goes into a tel: URI as given, with the leading + kept in the data string.
        assertTrue(handler.handleAction(host, action("Phone", "phone", "+10000000001"), marker));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+10000000001", call.getDataString());

        assertTrue(handler.handleAction(host, action("WWW_Link", "url", "http://www.viewer.example/read/5001"), marker));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.viewer.example/read/5001", link.getDataString());
        // A javascript: URL makes handleAction return false.
        assertFalse(handler.handleAction(host, action("WWW_Link", "url", "javascript:void()"), marker));

        assertTrue(handler.handleAction(host, action("Navigate", "address", "Main Street 1"), marker));
        // The expected Uri is parsed from the raw address with its space, so the handler's data
        // must equal that parse.
        assertEquals(Uri.parse("waze://?q=Main Street 1"), shadowOf(activity).getNextStartedActivity().getData());

        // The date is given as a double and must come out as the long beginTime extra with the
        // same value, 1700000000000.
        assertTrue(handler.handleAction(host, action("Calendar", "title", "Launch", "date", 1700000000000.0), marker));
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Launch", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(1700000000000L, event.getLongExtra("beginTime", 0));

        assertTrue(handler.handleAction(host, action("AddContact", "firstName", "Ada", "lastName", "Lovelace", "phone", "+10000000002"), marker));
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        // The first and last names are joined with one space into the contact's NAME extra: "Ada"
        // and "Lovelace" give "Ada Lovelace".
        assertEquals("Ada Lovelace", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));

        // A lambda can only capture effectively final locals, so the callback writes into this
        // two-slot array: slot 0 takes the type and slot 1 the data.
        final String[] detected = new String[2];
        Brilanex.getInstance().setBrilanexScannerCallback((type, data, error) -> {
            detected[0] = type;
            detected[1] = data;
        });
        // The Data action's return value is not checked; only what reaches the scanner callback is
        // checked.
        handler.handleAction(host, action("Data", "data", "coupon-2025"), marker);
        assertEquals("Brilanex", detected[0]);
        assertEquals("coupon-2025", detected[1]);
        // ReturnToCamera: WebAdLauncherTest, from the ad viewer
    }

    @Test
    public void navigationKeepsAnAddressWithAnAmpersandWhole() {
        SdkHost.init("demo-app");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHost host = WebAdLauncher.getInstance().new ActivityHostAdapter(activity);

        assertTrue(new ActionSetActionHandler().handleAction(host, action("Navigate", "address", "Smith & Sons, Main Street 1"), new DetectedMarker()));
        // getQueryParameter decodes q. It returns the whole address only if the handler
        // percent-encoded the &, so that it was not read as a separator between parameters.
        assertEquals("Smith & Sons, Main Street 1", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("q"));
    }

    @Test
    public void aConditionWithoutTheActionSetItChoosesReportsFalse() {
        SdkHost.init("demo-app");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionSetAction conditional = new ActionSetAction();
        // ActionID holds the enum's ordinal as an int, not the constant itself.
        conditional.ActionID = Enums.ActionID.ConditionalIAD.ordinal();
        conditional.paramsValues = new HashMap<>();
        conditional.paramsValues.put("PreviousMarkers", "33000000404");
        conditional.paramsValues.put("ConditionType", "AND");
        // The action set ID is passed as the string "7", like the other paramsValues.
        conditional.paramsValues.put("SuccessActionSetID", "7");

        // This is the two-argument overload, with no marker.
        assertFalse(new ActionSetActionHandler().handleAction(WebAdLauncher.getInstance().new ActivityHostAdapter(activity), conditional));
    }
}
