package com.android.viewerlib.volley;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/** Callbacks of a MyVolley request, each with the tag the request was made with. */
public interface iMyVolleyMediator {
    void VPreExecute();

    void VResponse(JSONObject response, String tag);

    void VError(VolleyError error, String tag);
}
