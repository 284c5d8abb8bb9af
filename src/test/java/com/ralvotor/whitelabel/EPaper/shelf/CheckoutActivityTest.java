/*
 * Opens CheckoutActivity on a blank page with the digicaseCheckout flag. It takes the JavaScript
 * interface the activity registered as "Android" and calls its digicase purchase method with a
 * declined status. It then expects the "Unable to Purchase." toast and the activity finishing.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Web checkout: the page's JS bridge hands a declined digicase payment to PurchaseHandler, which says so and closes. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {

    @Test
    public void theBridgeHandsTheDeclinedPurchaseToPurchaseHandler() throws Exception {
        // A session key is stored before the activity starts, so the purchase path has a session.
        new UserSessionPreferences(RuntimeEnvironment.getApplication()).setSessionKey("demo-session");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class)
                .putExtra("url", "about:blank").putExtra("digicaseCheckout", true);
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the content view.
        WebView webView = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView shadow keeps each object passed to addJavascriptInterface under
        // its name, so the bridge can be called without running any JavaScript.
        CheckoutActivity.JavaScriptBridge bridge = (CheckoutActivity.JavaScriptBridge) shadowOf(webView).getJavascriptInterface("Android");

        // status false marks the payment as declined for digicase 9.
        bridge.onDigiCasePurchase("{\"status\":false,\"digicase_id\":\"9\"}");
        // Idling lets any main-thread work queued by the bridge run before the toast and finish
        // are checked.
        ShadowLooper.idleMainLooper();

        assertEquals("Unable to Purchase.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
