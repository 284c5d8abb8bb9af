/*
 * Shows a long Toast with the stored message on WebHelper.instance's context when run; the
 * RequestTimer given to the constructor is kept but run does not read it.
 */
package app.content;

import android.widget.Toast;

import com.brilanex.app_sdk.model.WebHelper;

public class ToastRunnable implements Runnable {
    public final WebHelper.RequestTimer owner;
    public final String message;

    public ToastRunnable(WebHelper.RequestTimer requestTimer, String message) {
        owner = requestTimer;
        this.message = message;
    }

    @Override
    public void run()
    {
        Toast.makeText(WebHelper.instance.context, message,
                Toast.LENGTH_LONG).show();
    }
}
