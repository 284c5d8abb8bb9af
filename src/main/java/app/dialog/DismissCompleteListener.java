/*
 * Whenever the dialog is dismissed, notifies the callback, if there is one, with a null result and
 * a null error; createAlertDialog installs it on API 17 and newer.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

import app.marker.ad.CompletionCallback;

public class DismissCompleteListener implements OnDismissListener {
    public final CompletionCallback callback;

    public DismissCompleteListener(DialogFactory dialog,
        CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (callback != null) {
            callback.onComplete(null, null);
        }
    }
}
