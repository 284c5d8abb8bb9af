package com.android.viewerlib.volley;

import android.content.Context;

import com.android.viewerlib.utility.ViewerClass;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON requests of the library on ViewerClass's queue. Each answer or error goes to the mediator with the
 * request's tag, by which ViewerClass can also cancel it.
 */
public class MyVolley {
    private final Context context;
    private final iMyVolleyMediator mediator;

    public MyVolley(Context context, iMyVolleyMediator mediator) {
        this.context = context;
        this.mediator = mediator;
    }

    /** GET; a copy in Volley's cache answers when shouldCache allows it. */
    public void getCachedJsonObject(String url, boolean shouldCache, String tag) {
        get(url, shouldCache, tag);
    }

    /** GET that drops any cached copy first. */
    public void getFreshJSONObject(String url, boolean shouldCache, String tag) {
        ViewerClass.getInstance().getRequestQueue(context).getCache().remove(url);
        get(url, shouldCache, tag);
    }

    /** POST of form fields. */
    public void getPOSTJsonObject(String url, final String tag, final HashMap<String, String> params) {
        mediator.VPreExecute();
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                mediator.VResponse(new JSONObject(response), tag);
            } catch (JSONException e) {
                mediator.VError(new com.android.volley.ParseError(e), tag);
            }
        }, error -> mediator.VError(error, tag)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setShouldCache(false);
        ViewerClass.getInstance().addToRequestQueue(context, request, tag);
    }

    private void get(String url, boolean shouldCache, final String tag) {
        mediator.VPreExecute();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> mediator.VResponse(response, tag), error -> mediator.VError(error, tag));
        request.setShouldCache(shouldCache);
        ViewerClass.getInstance().addToRequestQueue(context, request, tag);
    }
}
