/*
 * Loads the clips of one clip book off the UI thread through ClipsParser and gives the list to the
 * launching Activity. That Activity must implement ClipListCallback, or the cast in onPostExecute
 * throws ClassCastException. The loading flag and loadedClips are static and shared by every
 * instance. A task started while another is loading returns false and delivers nothing. firstTime
 * chooses which callback receives the list.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class ClipsLoadTask extends AsyncTask<String, String, Boolean> {
    private Activity activity;
    Boolean firstTime = false;
    public static boolean loading = false;
    /**
     * Static, so each completed load replaces the list seen by every instance.
     */
    public static ArrayList<Clips> loadedClips = new ArrayList<Clips>();
    String clipbookId;
    Boolean featured;

    public ClipsLoadTask(Activity act, String vId, Boolean first, Boolean isFeatured) {
        activity = act;
        clipbookId = vId;
        firstTime = first;
        featured = isFeatured;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only one load runs at a time
        if (loading) {
            return false;
        }
        loading = true;
        ClipsParser parser = new ClipsParser(activity, clipbookId, featured);
        loadedClips = parser.getClips();
        return true;
    }

    public void startLoading() {
        // AsyncTask allows execute only once per instance, so each load needs a new ClipsLoadTask.
        execute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            // Makes sure the callbacks always receive a list object, even if the parser hands back
            // null.
            if (loadedClips == null) {
                loadedClips = new ArrayList<Clips>();
            }
            loading = false;
            if (firstTime) {
                ((ClipListCallback) activity).onClipListFirstTimeLoad(loadedClips);
            } else {
                ((ClipListCallback) activity).onClipListLoad(loadedClips);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        Helper.prepareForLoading(activity);
    }

    @Override
    protected void onProgressUpdate(String... text) {

    }
}
