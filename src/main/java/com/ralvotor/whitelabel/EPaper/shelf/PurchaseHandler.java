/*
 * Reacts to a purchase response from the server. On success it shows a confirmation, may subscribe
 * the titles of the purchased digicase, refreshes the cached list of active subscriptions and, for
 * a live purchase, moves to the shelf screen. On failure it shows a message and closes the screen.
 * handlePurchase is the only public entry point and starts the private network calls. Those calls
 * run asynchronously through ApiClient, so their results can arrive after the calling screen has
 * finished. The constructor's context is used for requests, preferences and screen changes, and is
 * cast to Activity, so it must be an Activity.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseResponse;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.entity.ActiveSubscriptions;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogUtil;
import app.network.ApiClient;
import com.quarifen.epaper.Servers;

public class PurchaseHandler {
    private final Context context;

    public PurchaseHandler(Context context) {
        this.context = context;
    }

    /**
     * Downloads the user's active subscriptions and caches them in the "active-subscriptions-pref"
     * preferences, together with the time of the fetch.
     */
    private void fetchActiveSubscriptions() {
        String url = Servers.url("https://api.publisher.example/v2/user/shelf/activesubscriptions");
        ApiClient.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {
                    JSONArray data = response.optJSONArray("data");
                    // A missing or empty data array leaves both the previously cached list and its
                    // timestamp untouched.
                    if (data != null && data.length() > 0) {
                        ArrayList<ActiveSubscriptions> subs = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            ActiveSubscriptions subscription = new ActiveSubscriptions(data.optJSONObject(i));
                            subs.add(subscription);
                        }
                        Helper.setListPreference(context, "active-subscriptions-pref", "active_subscriptions", subs);
                        // Stored in whole seconds, since the integer division drops milliseconds;
                        // for example, 5,999 ms becomes 5.
                        Helper.setLongPreference(context, "active-subscriptions-pref", "subs_fetched", System.currentTimeMillis() / 1000);
                    }
                } else {
                    JSONObject error = response.optJSONObject("error");
                    if (error != null) {
                        error.optInt("code");
                        error.optString("message");

                        // A server-reported failure replaces the cached list with an empty one but
                        // does not update subs_fetched.
                        ArrayList<ActiveSubscriptions> subs = new ArrayList<>();
                        Helper.setListPreference(context, "active-subscriptions-pref", "active_subscriptions", subs);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, false);
    }

    /**
     * Looks up the digicase and creates a TitleSubscriber for each title it lists. Nothing happens
     * when the response is unsuccessful or contains no titles.
     */
    private void subscribeDigicase(String digicaseId) {
        String url = AppConfiguration.API_BASE_STAGING + "v1/digicase/detail/digicase_id/" + digicaseId;
        ApiClient.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DigicaseResponse dcsResponse = new DigicaseResponse(response);
                if (dcsResponse.isSuccess() && dcsResponse.getDigicaseData() != null && dcsResponse.getDigicaseData().getTitles() != null
                        && dcsResponse.getDigicaseData().getTitles().size() > 0) {
                    ArrayList<Volume> vols = dcsResponse.getDigicaseData().getTitles();
                    for (int i = 0; i < vols.size(); i++) {
                        String titleID = vols.get(i).getTitleID();
                        TitleSubscriber titleSubscriber = new TitleSubscriber(context, titleID);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, true);
    }

    /**
     * The response must contain status, otherwise getBoolean throws JSONException to the caller.
     * isLive decides whether a successful purchase opens ShelfActivity and closes this screen.
     */
    public void handlePurchase(JSONObject response, boolean isLive) throws JSONException {
        if (response.getBoolean("status")) {
            LogUtil.debugTagged("LOG_TAG", "Purchase successful. Item(s) added to your shelf.");
            Toast.makeText(context.getApplicationContext(), "Purchase successful. Item(s) added to your shelf.", Toast.LENGTH_LONG).show();

            // Title subscription runs only when the platform configuration asks for it.
            if (AppConfiguration.getInstance(context).platFormConfig.shouldSubscribeTitle()) {
                String digicaseId = response.optString("digicase_id");
                subscribeDigicase(digicaseId);
            }

            // Runs whether or not the subscription step ran; the two requests are started without
            // waiting for each other.
            fetchActiveSubscriptions();

            // finish() follows startActivity so the purchase screen does not stay behind the shelf
            // on the back stack.
            if (isLive) {
                Intent intent = new Intent(context, ShelfActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        } else {
            // A false status still finishes the screen, after the failure toast.
            Toast.makeText(context, "Unable to Purchase.", Toast.LENGTH_LONG).show();
            ((Activity) context).finish();
        }
    }
}
