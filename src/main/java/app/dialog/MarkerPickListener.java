/*
 * On a click in a list dialog, dismisses the dialog, takes the adapter item at the clicked index,
 * which must be a Marker, and passes its toString() text to the callback, if there is one. The
 * index comes from the dialog's list, so the list and the adapter must share the same order.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.ArrayAdapter;

import com.brilanex.app_sdk.data.cms_objects.Marker;

import app.marker.ad.CompletionCallback;

public class MarkerPickListener implements OnClickListener {
    public final ArrayAdapter adapter;
    public final CompletionCallback callback;

    public MarkerPickListener(DialogFactory dialogFactory, ArrayAdapter adapter, CompletionCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        String item = ((Marker) adapter.getItem(i)).toString();
        if (callback != null) {
            callback.onComplete(item, null);
        }
    }
}
