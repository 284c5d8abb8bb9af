/*
 * On any button click, reports completion with a null result and a null error to the callback,
 * which must be non-null; the listener does not dismiss the dialog itself.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import app.marker.ad.CompletionCallback;

public class NullCompleteClickListener implements OnClickListener {
    public final CompletionCallback callback;

    public NullCompleteClickListener(DialogFactory dialog,
        CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        callback.onComplete(null, null);
    }
}
