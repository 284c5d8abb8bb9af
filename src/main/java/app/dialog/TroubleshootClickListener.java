package app.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import app.marker.ad.CompletionCallback;
import app.res.R;

public class TroubleshootClickListener implements OnClickListener {
    public final CompletionCallback callback;

    public TroubleshootClickListener(DialogFactory dialogFactory, CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // callback must be non-null; reports R.string.troubleshoot and does not dismiss the
        // dialog itself.
        callback.onComplete(R.string.troubleshoot, null);
    }
}
