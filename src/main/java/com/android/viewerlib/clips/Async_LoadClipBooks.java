/*
 * Loads the clipbook list off the main thread and hands it back to the hosting activity.
 * doInBackground builds a ClipBookLoader, whose constructor fetches and parses the data.
 * onPostExecute then casts the activity to iActivityClipbooklistMediator and calls
 * onClipbooklistLoad, so the activity must implement that interface.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.viewerlib.utility.RWViewerLog;

import java.util.ArrayList;

public class Async_LoadClipBooks extends AsyncTask<String, String , Boolean > {

    private static final String TAG = "com.ralvotor.app.v3.activity.RWClipbookListPopupActivity.Async_LoadClipBooks";

    private ArrayList<ClipBook> _clipbookList = new ArrayList<>();
    private Activity _activity;
    String loadClipBooksUrl ;

    public Async_LoadClipBooks(final Activity activity, final String api) {
        super();
        _activity = activity;
        loadClipBooksUrl = api ;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground( String ... params ) {
        boolean _result = false;

        RWViewerLog.d(TAG, "doInBackground::apiurl>>" + loadClipBooksUrl);
        // The fetch and parse run inside this constructor, so the cancel check below only runs
        // after the download has finished.
        ClipBookLoader clipBookLoader = new ClipBookLoader(_activity,loadClipBooksUrl);

        if(isCancelled()) {
            RWViewerLog.d(TAG,"task canselled .....returning from backdround>>>>>>>>>>>>>>>");
            return _result;

        }
        _clipbookList = clipBookLoader.getClipbookList() ;

        // A null or empty list counts as failure.
        if(_clipbookList !=null && _clipbookList.size()>0)
            _result = true;

        return _result;

    }


    @Override
    protected void onPostExecute(final Boolean success) {
        if(success){
            RWViewerLog.d(TAG, "clipbooklist size>>" + _clipbookList.size());

            ((iActivityClipbooklistMediator)_activity).onClipbooklistLoad(_clipbookList);
        }else{

            ((iActivityClipbooklistMediator)_activity).onClipbooklistLoad(new ArrayList<ClipBook>());

        }

    }

}
