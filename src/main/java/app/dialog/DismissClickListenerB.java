package app.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

public class DismissClickListenerB implements OnClickListener {

    public DismissClickListenerB(DialogFactory dialogFactory) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Closes the dialog for any button; the index i is not read.
        dialogInterface.dismiss();
    }
}
