package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.os.AsyncTask;

/** Loads the logged-in user's profile (email) off the main thread. */
public class AsyncProfileLoader extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public AsyncProfileLoader(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        new UserProfileLoader(context).load_profileobj();
        return null;
    }
}
