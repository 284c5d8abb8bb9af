/*
 * Runs a checkout page in a full-screen WebView. onCreate reads the session key and intent extras,
 * then either loads the given URL (when digicaseCheckout is true and the URL is non-empty) or
 * POSTs the session key to the checkout endpoint. The page reports back through JavaScriptBridge,
 * exposed as "Android". continueShopping returns to HomeActivity, getUserData handles a purchase
 * result, and onDigiCasePurchase hands the JSON to PurchaseHandler. A progress dialog shows from
 * start-up until a page finishes loading or the activity pauses. After a successful purchase,
 * fetchActiveSubscriptions refreshes the cached list of active subscriptions in shared
 * preferences.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.awsPush.manager.PushPreferences;
import com.ralvotor.whitelabel.entity.ActiveSubscriptions;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import app.log.LogUtil;
import app.network.ApiClient;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.quarifen.epaper.Servers;

public class CheckoutActivity extends Activity {
    private static final String TAG = CheckoutActivity.class.getSimpleName();
    /**
     * Used by the bridge methods to start intents, show toasts and finish this screen.
     */
    private CheckoutActivity activity;
    private WebView webView;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Read once in onCreate and sent as the POST body for the default checkout load.
     */
    private String sessionKey;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        UserSessionPreferences session = new UserSessionPreferences(context);
        sessionKey = session.getSessionKey();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        // Shown before any page loads and dismissed by CheckoutWebViewClient.onPageFinished or
        // onPause.
        progressDialog.show();

        // Sets up the legacy cookie sync singleton before the CookieManager is used below.
        CookieSyncManager.createInstance(this);

        String url = "";
        boolean digicaseCheckout = false;
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            // Defaults to false when the extra is absent, which sends the flow to the POST branch.
            digicaseCheckout = getIntent().getBooleanExtra("digicaseCheckout", false);

        }
        webView = new WebView(this);
        CheckoutActivity.JavaScriptBridge javaScriptBridge = new JavaScriptBridge(getApplicationContext());

        // Page script reaches the bridge under the name "Android"; only its methods annotated with
        // JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(javaScriptBridge, "Android");
        WebSettings settings = webView.getSettings();

        settings.setDomStorageEnabled(true);

        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP resources inside an HTTPS page are blocked; older versions
            // keep WebView's default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The checkout pages rely on cookies, so cookie acceptance is enabled before the first
        // load.
        CookieManager.getInstance().setAcceptCookie(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Forwards the page's console output to the debug log.
                LogUtil.debugTagged("onConsoleMessage ::", "message >>" + message);
            }
        });
        webView.setWebViewClient(new CheckoutActivity.CheckoutWebViewClient());
        setContentView(webView);
        // Form body in the key=value form, with the session key as the only field.
        String postData = "session_key=" + sessionKey;

        // Direct GET of the supplied URL for the digicase flow; every other case POSTs the session
        // key.
        if (digicaseCheckout && url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(Servers.url("https://www.epaperhub.example/m/checkoutv2?src=epaperhub.android"), EncodingUtils.getBytes(postData, "base64"));
        }

        getSharedPreferences(PushPreferences.class.getName(), MODE_PRIVATE);
    }

    /**
     * With a true status and a non-empty data array, each element becomes an ActiveSubscriptions,
     * and the list is saved along with the fetch time. A false status that carries an error object
     * saves an empty list instead. A true status with no data leaves the stored values unchanged,
     * and a network error is only logged.
     */
    private void fetchActiveSubscriptions() {

        ApiClient.getInstance(context).getJson(Servers.url("https://api.epaperhub.example/v2/user/shelf/activesubscriptions"),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optBoolean("status")) {
                            JSONArray jsonArray = response.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                ArrayList<ActiveSubscriptions> subscriptionsArray = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ActiveSubscriptions activeSubscriptions = new ActiveSubscriptions(jsonArray.optJSONObject(i));
                                    subscriptionsArray.add(activeSubscriptions);
                                }
                                Helper.saveListInPrefs(context, "active-subscriptions-pref", "active_subscriptions", subscriptionsArray);
                                // Stored in whole seconds: for example, 1234567 ms becomes 1234.
                                Helper.saveLongInPrefs(context, "active-subscriptions-pref", "subs_fetched", System.currentTimeMillis() / 1000);
                            }
                        } else {
                            // status == false

                            JSONObject errorObj = response.optJSONObject("error");

                            if (errorObj != null) {
                                int errCode = errorObj.optInt("code");

                                String errorDesc = errorObj.optString("message");
                                LogUtil.debugTagged(TAG, errorDesc);

                                ArrayList<ActiveSubscriptions> emptyPublicationsList = new ArrayList<>();
                                // Overwrites the cached subscriptions with an empty list so that
                                // the stored state matches the server's refusal.
                                Helper.saveListInPrefs(context, "active-subscriptions-pref", "active_subscriptions", emptyPublicationsList);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.debugTagged(TAG, error.getLocalizedMessage());
                    }
                }, false);
    }

    class CheckoutWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page load; the isShowing check makes later loads no-ops once the
            // dialog is gone.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String protocol = uri.getScheme(); // May return null.
            String host = uri.getHost(); // May return null.
            try {
                Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                String bodyString = url;
                String separator = "\\?body=";
                // The pattern escapes the question mark so that it matches literally;
                // "smsto:123?body=Hi%20there" splits into "smsto:123" and "Hi%20there".
                String[] arrSplitBody = bodyString.split(separator);
                if (protocol.equalsIgnoreCase("smsto")) {
                    if (arrSplitBody.length > 1) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrSplitBody[0]));
                        // The body is URL-decoded before being handed on, so "Hi%20there" becomes
                        // "Hi there" in the SMS app.
                        intent.putExtra("sms_body", java.net.URLDecoder.decode(arrSplitBody[1]));
                        view.getContext().startActivity(intent);


                        // Returning true stops the WebView from trying to load the smsto URL
                        // itself.
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }

    /**
     * Bridge methods are invoked by script in the checkout page, with JSON strings as arguments
     * where they take any.
     */
    public class JavaScriptBridge {
        JavaScriptBridge(Context c) {
        }

        @JavascriptInterface
        public void continueShopping() {
            LogUtil.debugTagged("LOG_TAG","continueShopping");
            Intent firstIntent = new Intent(activity, HomeActivity.class);
            // CLEAR_TOP removes any activities above an existing HomeActivity in the task before
            // it is shown; this screen then finishes.
            firstIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(firstIntent);
            activity.finish();
        }

        @JavascriptInterface
        public void getUserData(String jsonString) {
            String message = "Unable to Purchase.";
            LogUtil.debugTagged("LOG_TAG","getUserData"+jsonString);
            try {
                JSONObject json = new JSONObject(jsonString);
                // A missing or non-boolean status throws, which leads to the catch block and is
                // handled like a failed purchase.
                boolean status = json.getBoolean("status");
                if (status) {
                    Toast.makeText(getApplicationContext(), "Purchase successful. Item(s) added to your shelf.", Toast.LENGTH_LONG).show();
                    // The subscription refresh is started before this screen finishes; its result
                    // only updates preferences.
                    fetchActiveSubscriptions();
                    Intent intent = new Intent(activity, ShelfActivity.class);
                    startActivity(intent);
                    activity.finish();

                    // Set only so that the log line at the end records the outcome.
                    message = "Purchase successful. Item(s) added to your shelf.";

                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                activity.finish();
            }
            LogUtil.debugTagged("LOG_TAG",message);
        }

        @JavascriptInterface
        public void onDigiCasePurchase(String jsonString) {
            LogUtil.debugTagged("LOG_TAG", "onDigiCasePurchase" + jsonString);
            String message = "";
            try {
                JSONObject json = new JSONObject(jsonString);
                // The parsed JSON and a true flag go to PurchaseHandler; only a parse failure is
                // handled here.
                new PurchaseHandler(activity).handlePurchase(json, true);
            } catch (JSONException e) {
                e.printStackTrace();
                message = "Unable to Purchase.";
                //Show Toast and close activity
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                activity.finish();
            }
            // Logs an empty string when parsing succeeded.
            LogUtil.debugTagged("LOG_TAG", message);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed whenever the activity leaves the foreground, so the dialog never stays up over
        // another screen.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
