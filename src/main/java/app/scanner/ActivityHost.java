/*
 * Contract for objects that expose an activity, its progress dialog and root view, a liveness
 * check, and asynchronous permission requests.
 */
package app.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import app.marker.ad.CompletionCallback;

public interface ActivityHost
{
    Activity getActivity();

    Dialog getProgressDialog();

    ViewGroup getRootView();

    boolean isDead();

    void requestPermission(String permission, CompletionCallback<Boolean> listener);
}
