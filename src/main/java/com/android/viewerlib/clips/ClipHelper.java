/*
 * Requests clips over Volley and reports the outcome to the hosting activity, which must implement
 * iClipActivityMediator. loadClips records which parse mode to use and sends the request.
 * VResponse keeps a successful JSON response and starts AsyncParseClips, which parses on a
 * background thread and then calls setClipsLayout or onClipsLoadedFailure. The response, the mode
 * and the parsed list are fields shared between the callback and the task, and contentAvailable
 * turns false on error code 1102 or an empty result.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.viewerlib.volley.MyVolley;
import com.android.viewerlib.volley.iMyVolleyMediator;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipHelper implements iMyVolleyMediator {

    private static final String VOLLEYTAG_LOAD_CLIPS = "all.issues.volley.tag";

    private final Context _context;

    private JSONObject clips_json;
    private Boolean is_clip_array ;

    private ArrayList<Clips> _clips_list;

    private Activity _activity;

    private boolean contentAvailable = true;
    private int page_num =1 ;

    public boolean isContentAvailable() {
        return this.contentAvailable;
    }

    public ClipHelper(final Activity activity) {
        _context = activity;
        _activity = activity;
    }

    /**
     * is_clip_array must be set before the request, since the background parse reads it to choose
     * between parseDataAsClipArray and parseData.
     */
    public void loadClips(String api , Boolean isclipArray) {

        final MyVolley myVolley = new MyVolley(_context, this);

        is_clip_array=isclipArray;

        myVolley.getFreshJSONObject( api , true, VOLLEYTAG_LOAD_CLIPS);
    }

    @Override
    public void VError(final VolleyError error, final String tag) {
        ((iClipActivityMediator)_activity).onClipsLoadedFailure();
    }

    @Override
    public void VResponse(final JSONObject json, final String tag) {

        // Responses with any other tag are ignored.
        if (tag.equalsIgnoreCase(VOLLEYTAG_LOAD_CLIPS)) {

            try {

                // Success needs a status key holding true. A JSONException anywhere in this block
                // is caught without any callback; otherwise the error branch ends in
                // onClipsLoadedFailure.
                if (json != null && json.has("status") && json.getBoolean("status")) {

                    this.clips_json = json;

                    parseClips();

                } else {

                    if (json != null && json.has("error")) {

                        final JSONObject _jObject = json.getJSONObject("error");

                        if (_jObject.has("code") && _jObject.getInt("code") == 1102) this.contentAvailable = false;

                        // For code 1001, a broadcast with action android.SessionExpiredReceiver is
                        // sent before the failure callback.
                        if (_jObject.has("code") && _jObject.getInt("code") == 1001) {

                            final Intent _intentSessionExpired= new Intent();
                            _intentSessionExpired.setAction("android.SessionExpiredReceiver");
                            _activity.sendBroadcast(_intentSessionExpired);

                        }

                    }

                    ((iClipActivityMediator)_activity).onClipsLoadedFailure();
                }

            } catch (final JSONException e) {

            }
        }


    }


    private void parseClips() {

        if (clips_json == null) {

            ((iClipActivityMediator)_activity).onClipsLoadedFailure();
            return;
        }

        new AsyncParseClips().execute();
    }


    private class AsyncParseClips extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(final String... params) {


            final ClipParser cpInstance = new ClipParser(_context);

            if (is_clip_array) {
                cpInstance.parseDataAsClipArray(clips_json);
            } else {
                cpInstance.parseData(clips_json);
            }

            _clips_list = cpInstance.getClipList();

            // Always true; the outcome is judged in onPostExecute from the parsed list instead.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {


            // A null or empty list marks content as unavailable and reports failure, just as error
            // code 1102 does.
            if (_clips_list != null && _clips_list.size() > 0) {
                ((iClipActivityMediator)_activity).setClipsLayout(_clips_list);
            } else {

                contentAvailable = false;
                ((iClipActivityMediator)_activity).onClipsLoadedFailure();
            }
        }

    }


    @Override
    public void VPreExecute() {

    }
}
