/*
 * Dismisses the dialog on any button click and reports Boolean.TRUE to the callback for the
 * positive button and Boolean.FALSE for every other button, so the negative button gives FALSE;
 * the callback must be non-null.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import app.marker.ad.CompletionCallback;

public class ConfirmClickListener implements OnClickListener {
    public final CompletionCallback callback;

    public ConfirmClickListener(DialogFactory dialogFactory,
        CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {


        dialogInterface.dismiss();
        if (i != DialogInterface.BUTTON_POSITIVE) {
            callback.onComplete(Boolean.FALSE, null);
        } else {
            callback.onComplete(Boolean.TRUE, null);
        }


    }
}
