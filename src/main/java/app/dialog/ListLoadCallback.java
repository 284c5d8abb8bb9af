/*
 * Completion callback for an ad list load: appends the result, expected to be an ArrayList, to the
 * adapter when it isn't null, and hides the activity's progress dialog on every call, including
 * failed loads.
 */
package app.dialog;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.marker.ad.CompletionCallback;
import app.scanner.BaseActivity;

public class ListLoadCallback implements CompletionCallback {
    public final ArrayAdapter adapter;
    public final BaseActivity progressHolder;

    @Override
    public void onComplete(Object result, Throwable additionalData) {
        ArrayList ads = (ArrayList) result;

        if (ads != null) {
            adapter.addAll(ads);
        }

        progressHolder.getProgressDialog().hide();
    }

    public ListLoadCallback(DialogFactory dialogFactory, ArrayAdapter adapter, BaseActivity progressHolder) {
        this.adapter = adapter;
        this.progressHolder = progressHolder;
    }
}
