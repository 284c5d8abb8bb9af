/*
 * Builds the user-detail url on the staging base from the stored session key and the configured
 * website key, then fetches it through ApiClient. On a true status with a data object it saves the
 * user's fields, keeping the stored session key and access token. onSuccess hears every parsed
 * answer and gets a message only when the server refused. onError carries the request failure and
 * its message.
 */
package com.ralvotor.whitelabel.ssologin;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import org.json.JSONObject;

import app.network.ApiClient;

/**
 * Fetches the signed-in user again (v3/sso/userdetail for this session and website key) and stores the
 * answer in UserSessionPreferences, the active-subscriber flag included, before the callback hears of it.
 */
public class SsoLoginHelper {

    public interface SsoCallback {
        void onSuccess(JSONObject response, String error);

        void onError(VolleyError error, String message);
    }

    private final Context context;
    private final SsoCallback callback;

    public SsoLoginHelper(Context context, SsoCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void fetchUser() {
        UserSessionPreferences session = new UserSessionPreferences(context);
        String url = AppConfiguration.API_BASE_STAGING + "v3/sso/userdetail/session_key/" + session.getSessionKey()
                + "/token/" + AppConfiguration.getInstance(context).websiteKey;
        ApiClient.getInstance(context).getJson(url, response -> {
            JSONObject user = response.optJSONObject("data");
            // A true status without a data object is treated as a refusal.
            if (response.optBoolean("status") && user != null) {
                // Fields missing from data are saved as the optString and optBoolean defaults
                // instead of failing.
                session.saveSsoLoginSession(session.getSessionKey(), user.optString("user_id"), session.getAccessToken(),
                        user.optString("first_name"), user.optString("last_name"), user.optString("email"),
                        user.optString("mobile"), user.optString("profile_image"), user.optBoolean("is_active_subscriber"));
                callback.onSuccess(response, null);
            } else {
                JSONObject error = response.optJSONObject("error");
                // The message is null when the answer has no error object.
                callback.onSuccess(response, error != null ? error.optString("message") : null);
            }
        }, error -> callback.onError(error, error.getMessage()), false);
    }
}
