/*
 * Wraps a shared Volley queue for two kinds of JSON call: GET requests whose body is parsed as a
 * JSON object, and form-encoded POSTs built as FormJsonRequest whose JSON result goes to a
 * callback. Every request is queued through VolleyController with its URL as the tag, so
 * cancelRequests with that URL drops it. Both paths send a User-Agent header, plus a session-key
 * header when the stored session preferences hold one. The single instance keeps the application
 * context of the latest getInstance caller, and the headers are built from that context when
 * Volley asks for them.
 */
package app.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import app.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles API calling and caching using Volley.
 */
public class ApiClient {

    private static ApiClient instance;
    private Context context;

    private ApiClient() { }

    /**
     * Not synchronized, and each call replaces the stored context, so requests still queued build
     * their headers with whichever context was set last.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Seconds, multiplied by 1000 wherever a retry policy needs milliseconds: 20 gives a 20000 ms
     * socket timeout.
     */
    int timeoutSeconds = 20;

    public void getJson(String url, final Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener, boolean cache) {
        // A GET with no body; the anonymous subclass only replaces the headers.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener,
                errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", Helper.getUserAgent());
                // Read when Volley asks for headers, not when the request object is built.
                String sessionKey = new UserSessionPreferences(context).getSessionKey();
                if (sessionKey != null)
                    headers.put("session-key", sessionKey);
                return headers;
            }

        };
        // One retry with multiplier 1.0; Volley's policy adds timeout × multiplier before
        // retrying, so the second try may wait 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(1000 * timeoutSeconds,
                1, 1.0F));
        // A static flag shared by every LogUtil caller, refreshed here before the URL is logged.
        LogUtil.enabled = Helper.isLoggingEnabled(context);
        LogUtil.debugTagged("API_CALL", url);
        // When true, Volley may answer from the 50 MB disk cache set up in VolleyController.
        request.setShouldCache(cache);
        VolleyController.getInstance(context).addToRequestQueue(request, url);
    }

    /**
     * Matches the tag set in addToRequestQueue, which is the request URL, or "AllRequest" when the
     * URL was empty.
     */
    public void cancelRequests(String tag) {
        VolleyController.getInstance(context).getRequestQueue().cancelAll(tag);
    }

    public void clearCache() {
        VolleyController.getInstance(context).getRequestQueue().getCache().clear();
    }

    public interface ResultCallback2 {
        void onSuccess(JSONObject obj);

        void onError(VolleyError e);
    }

    /**
     * Only the non-null values of params are sent, through formFields; both success and failure
     * are forwarded unchanged to callback.
     */
    public void postForm(String url, final Map<String, ?> params,
            final ResultCallback2 callback) {
        FormJsonRequest request = new FormJsonRequest(context, Request.Method.POST, url, formFields(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        callback.onSuccess(jsonObject);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        });
        // Same 20-second timeout as getJson, but the retry count and backoff come from the library
        // defaults.
        request.setRetryPolicy(new DefaultRetryPolicy((int) (1000 * timeoutSeconds),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyController.getInstance(context).addToRequestQueue(request, url);
    }

    // form values as text; a null value is left out
    private static Map<String, String> formFields(Map<String, ?> params) {
        HashMap<String, String> fields = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                fields.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return fields;
    }

    public interface TaggedResponseCallback {
        void onSuccess(JSONObject object, String tag);

        void onError(VolleyError error, String tag);
    }

    /**
     * The tag is only handed back to the callback, so one callback can tell several calls apart;
     * the queue tag is still the URL.
     */
    public void postFormWithTag(String url, final HashMap<String, String> params,
            final String tag,
            final TaggedResponseCallback callback) {
        FormJsonRequest request = new FormJsonRequest(context, Request.Method.POST, url, formFields(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        callback.onSuccess(jsonObject, tag);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError(volleyError, tag);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy((int) (1000 * timeoutSeconds),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyController.getInstance(context).addToRequestQueue(request, url);
    }

}
