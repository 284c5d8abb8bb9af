/*
 * Runs after a frame save ends, passing the saved images to the scanner's troubleshooting step
 * only when the save succeeded and the share_saved_images preference allows it, defaulting to
 * true, then toasting either success or the error message.
 */
package app.scanner;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public class SaveResultRunnable implements Runnable
{
    public final ScannerActivity.FrameSaver.SaveCallback holder;
    public final Throwable error;
    public final ArrayList images;

    @Override
    public void run()
    {
        // Re-enabled first, so the user can shoot again even when saving failed.
        holder.scanner.mShootBtn.setEnabled(true);

        if(error == null &&
                holder.scanner.mSettingsHelper.getPreferences().getBoolean(
                    "share_saved_images",
                    true))
        {
            holder.scanner.processTroubleshootInfo(images);
        }

        Toast.makeText(holder.scanner.getContext(), error == null ?
                        "Frame saved" : "Error: " + error.getMessage(),
                        Toast.LENGTH_LONG)
                .show();
    }

    public SaveResultRunnable(ScannerActivity.FrameSaver.SaveCallback holder, Throwable error,
                ArrayList images)
    {
        this.holder = holder;
        this.error = error;
        this.images = images;
    }
}
