/*
 * When the dialog is cancelled, reports completion to the callback, if there is one, with a null
 * result and a null error; the DialogFactory argument is not stored.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import app.marker.ad.CompletionCallback;

public class CancelCompleteListener implements OnCancelListener {
    public final CompletionCallback callback;

    public CancelCompleteListener(DialogFactory dialogFactory,
        CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (callback != null) {
            callback.onComplete(null, null);
        }
    }
}
