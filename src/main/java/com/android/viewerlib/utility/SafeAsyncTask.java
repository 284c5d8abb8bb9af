package com.android.viewerlib.utility;

import android.os.AsyncTask;

import java.util.concurrent.RejectedExecutionException;

/** An AsyncTask started on the thread pool that drops its work, rather than failing, when the pool refuses it. */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    @SafeVarargs
    public final void safeExecute(Params... params) {
        try {
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } catch (RejectedExecutionException e) {
            RWViewerLog.w("SafeAsyncTask", e);
        }
    }
}
