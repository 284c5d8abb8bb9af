/*
 * Receives a choice from the folder view for a scan activity. Picking a directory only shows an
 * error text in the file name view. Picking a file saves its absolute path and the processed flag
 * to persistent preferences, then scans the file with that flag.
 */
package app.scanner;

import android.content.SharedPreferences;

import com.brilanex.app_sdk.activities.FileScanActivity;
import com.brilanex.app_sdk.data.SettingsHelper;

import app.dialog.FolderView;

import java.io.File;

public class FileScanCallback implements FolderView.FolderListener
{
    //=========================================================
    //= private data
    //=========================================================
    public final FileScanActivity activity;

    /**
     * Fixed per callback; it is saved with the path and passed to scanImage.
     */
    public final boolean processed;

    //=========================================================
    //= public methods
    //=========================================================
    @Override
    public void onDirectorySelected(File file)
    {
        activity.fileNameView.setText("Error: failed to read file");
    }

    @Override
    public void onFileSelected(File file)
    {
        SettingsHelper settings = activity.settings;
        SharedPreferences.Editor editor = settings.getPersistentPreferences().edit();
        editor.putString("last_scanned_image", file.getAbsolutePath());
        editor.putBoolean("last_scanned_image_processed", processed);
        // apply() writes asynchronously, so the scan starts without waiting for the preferences to
        // reach disk.
        editor.apply();
        activity.scanImage(file, processed);
    }

    public FileScanCallback(FileScanActivity activity, boolean processed)
    {
        this.activity = activity;

        this.processed = processed;
    }
}
