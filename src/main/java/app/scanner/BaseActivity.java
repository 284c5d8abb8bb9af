/*
 * Acts as its own ActivityHost, giving out itself, its content view and a progress dialog built on
 * first use that cannot be cancelled. Permission requests use request code 1 and store a single
 * pending callback, which onRequestPermissionsResult takes, clears and calls with whether every
 * permission was granted. A second request made before the answer replaces the stored callback.
 */
package app.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.marker.ad.CompletionCallback;

/**
 * Base of the SDK's screens: the ActivityHost they hand to dialogs and action handlers, a
 * progress dialog, and permission requests answered through a callback.
 */
public class BaseActivity extends Activity implements ActivityHost
{
    public final String TAG = this.getClass().getSimpleName();
    public ProgressDialog mProgressDialog;
    public CompletionCallback mPermissionCallback;

    @Override
    public BaseActivity getActivity()
    {
        return this;
    }

    public Context getContext()
    {
        return this;
    }

    @Override
    public Dialog getProgressDialog()
    {
        // Built once and reused, so every caller shows and hides the same dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        return mProgressDialog;
    }

    @Override
    public ViewGroup getRootView()
    {
        return findViewById(android.R.id.content);
    }

    @Override
    public boolean isDead()
    {
        // True while finishing or once destroyed, so callers can skip UI work on a closing screen.
        return isFinishing() || isDestroyed();
    }

    @Override
    public void requestPermission(String permission, CompletionCallback<Boolean> listener)
    {
        requestPermissions(new String[]{permission}, listener);
    }

    /**
     * The callback gets true at once when every permission is held, else the user's answer.
     */
    public void requestPermissions(String[] permissions, CompletionCallback callback)
    {
        for (String permission : permissions) {
            // One missing permission is enough to send the whole array to the system request.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionCallback = callback;
                requestPermissions(permissions, 1);
                return;
            }
        }
        // The callback then runs before this method returns.
        callback.onComplete(true, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as from an interrupted request, counts as denied; results of granted
        // and denied also give false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        // Cleared before the call, so a callback that starts a new request does not have its
        // callback wiped afterwards.
        CompletionCallback callback = mPermissionCallback;
        mPermissionCallback = null;
        if (callback != null) callback.onComplete(granted, null);
    }

    public void hideKeyboard()
    {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void setClickableAndFocusable(View view, boolean enabled)
    {
        view.setClickable(enabled);
        view.setFocusable(enabled);
    }
}
