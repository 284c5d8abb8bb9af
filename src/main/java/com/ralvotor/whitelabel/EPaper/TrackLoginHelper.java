/*
 * Reports that a volume of a title was read by posting the title ID, volume ID and the publisher
 * ID from Volume as a form to the tracking endpoint. The reply only reaches the log; trackLogin
 * returns nothing and shows nothing to the user.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import app.log.LogUtil;
import app.network.ApiClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A process-wide singleton. The first Context passed fixes the log tag, so "MainActivity" gives
 * "MainActivitytrack_login", and only its application context is kept. Later calls reuse it
 * whatever context they pass.
 */
public class TrackLoginHelper {

    private final Context context;
    private final String logTag;
    private static TrackLoginHelper instance;

    /**
     * The log tag comes from the passed context's own class while the stored context is the
     * application one, so the helper does not keep an activity alive.
     */
    private TrackLoginHelper(Context context){
        this.context = context.getApplicationContext();
        this.logTag = context.getClass().getSimpleName()+"track_login";
    }

    public static TrackLoginHelper getInstance(Context context){
        if(instance==null){
            instance = new TrackLoginHelper(context);
        }
        return  instance;
    }
    /**
     * Fire and forget: the post runs asynchronously and its outcome is never passed back to the
     * caller.
     */
    public void trackLogin(String titleId,String volumeId){
        String postV2ApiUrl_v2 = AppConfiguration.API_BASE_STAGING  + "v2/track/loginread";
        HashMap<String, String> params = new HashMap<>();
        params.put("title_id", titleId);
        params.put("volume_id", volumeId);
        params.put("publisher_id", Volume.PUBLIHSER_ID);

        // The whole map, values included, is logged.
        LogUtil.debugTagged(logTag,"paramsApi- "+params.toString());
        ApiClient.getInstance(context).postForm(postV2ApiUrl_v2, params, new ApiClient.ResultCallback2() {

            @Override
            public void onError(final VolleyError error) {
                if(error!=null && error.getMessage()!=null)
                    LogUtil.errorTagged(logTag,"acme track api failed- "+error.getMessage());
                else
                    LogUtil.errorTagged(logTag,"acme track api failed");

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    LogUtil.debugTagged(logTag,"$response- "+response);
                    // optBoolean yields false for a missing status, so such a reply is logged as a
                    // failure.
                    boolean status = response.optBoolean("status");
                    if (status) {
                        LogUtil.errorTagged(logTag,"acme track api sucsess");
                    }
                    else{
                        LogUtil.errorTagged(logTag,"acme track api failed");
                    }
                }
                else {
                    LogUtil.errorTagged(logTag,"acme track api failed");
                }
            }
        });

    }

}
