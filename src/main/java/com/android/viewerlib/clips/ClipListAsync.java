/*
 * Parses a clip JSON response off the UI thread with ClipsLoader and hands the result to the
 * hosting activity on the UI thread. The static _clipsList, _flagListLoading and _pageno are
 * shared by every instance. doInBackground sets the loading flag, and onPostExecute clears it and
 * replaces the shared list. The activity must implement iActivityCliplistMediator, because
 * onPostExecute casts it.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWViewerLog;

import java.util.ArrayList;

public class ClipListAsync extends AsyncTask<String, String, Boolean> {

    private static String TAG = "com.ralvotor.app.v3.async.ClipListAsync";
    String Api_url;
    String clip_response;
    static public ArrayList<Clips> _clipsList = new ArrayList<Clips>();
    static public boolean _flagListLoading = false;
    static public int _pageno = 1;
    private Activity _activity;
    Boolean mis_clip_array, load_clip_first_time = false;
    private ArrayList<Clips> _parsedClips;

    /**
     * load_clip_first_time chooses which mediator callback receives the list; mis_clip_array is
     * passed through to ClipsLoader.
     */
    public ClipListAsync(Activity activity, String clip_response,
                         Boolean load_clip_first_time, Boolean mis_clip_array) {
        _activity = activity;
        this.clip_response = clip_response;
        this.load_clip_first_time = load_clip_first_time;
        this.mis_clip_array = mis_clip_array;
    }

    /**
     * Leaves the activity and the response null.
     */
    public ClipListAsync() {
    }

    /**
     * AsyncTask allows only one execute per instance, so a second call throws
     * IllegalStateException.
     */
    public void getClipList() {
        this.execute();

    }

    @Override
    protected void onPreExecute() {
        Helper.isNetworkAvailable(_activity);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        RWViewerLog.d(TAG + " : async ClipListAsync : doInBackground starts ");
        // Set on the background thread and cleared in onPostExecute, so it reads true while a
        // parse is running.
        _flagListLoading = true;
        final ClipsLoader loaderClip = new ClipsLoader(_activity, mis_clip_array);
        loaderClip.parseLoadedData(clip_response);
        _parsedClips = loaderClip.getData();
        RWViewerLog.d(TAG + " : ClipListAsync : doInBackground ends");
        // Always returns true, so onPostExecute always delivers a list.
        return true;

    }

    @Override
    protected void onProgressUpdate(String... values) {
    }

    @Override
    protected void onPostExecute(Boolean val) {
        if (val) {
            _clipsList = _parsedClips;
            // A null list from the loader becomes an empty one, so the callbacks never receive
            // null.
            if (_clipsList == null) {
                _clipsList = new ArrayList<Clips>();
            }
            RWViewerLog.i(TAG, " onPostExecute ::_postList.size()===" + _clipsList.size());
            _flagListLoading = false;
            if (load_clip_first_time)
                ((iActivityCliplistMediator) _activity).onClipListFirstTimeLoad(_clipsList);
            else
                ((iActivityCliplistMediator) _activity).onClipListLoad(_clipsList);

        }
    }
}
