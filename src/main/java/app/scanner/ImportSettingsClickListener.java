/*
 * Imports settings from an .xml file the user picks in a folder dialog. A picked file is copied
 * into the shared-preferences folder under a temporary, time-stamped name. It is then opened as a
 * SharedPreferences set, and all its entries are merged into "Brilanex_preferences" through the
 * fragment's SettingsHelper. Picking a folder only shows a toast.
 */
package app.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.Toast;

import app.dialog.DialogFactory;
import app.dialog.FolderView;

import com.brilanex.app_sdk.activities.SettingsActivity;
import com.brilanex.app_sdk.utils.FileTools;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

/**
 * Lets the user pick an .xml file and merges its values into "Brilanex_preferences".
 */
public class ImportSettingsClickListener implements Preference.OnPreferenceClickListener
{
	public final SettingsActivity.SettingsFragment fragment;

    public ImportSettingsClickListener(SettingsActivity.SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
	public boolean onPreferenceClick(Preference preference)
	{
		DialogFactory dialogFactory = DialogFactory.getInstance();
		FolderView.FolderListener folderListener = new FolderView.FolderListener()
		{
			@Override
			public void onFileSelected(File file)
			{
				BaseActivity activity = (BaseActivity)fragment.getActivity();
				activity.getProgressDialog().show();
				// For example, a file "config.xml" picked at millis 1700000000000 gives
				// "tmp1700000000000_config", so each import uses a fresh name. replace removes
				// every ".xml" in the name.
				String tmpPrefsName = "tmp" + Calendar.getInstance().getTimeInMillis() + "_" + file.getName().replace(".xml", "");
				File targetFile = new File(fragment.settingsHelper.getSharedPrefsDir(), tmpPrefsName + ".xml");
				boolean fileCopied = FileTools.copyFile(file, targetFile);
				if (fileCopied)
				{
					// Android loads a preferences set named N from N.xml in its preferences
					// folder, so this reads the file just copied there.
					SharedPreferences sp = fragment.getActivity().getSharedPreferences(tmpPrefsName, Context.MODE_PRIVATE);
					// Runs only when the copy succeeded; on failure nothing is merged but the
					// activity still finishes below.
					fragment.settingsHelper.copyPreferences((Map)sp.getAll(), "Brilanex_preferences");
				}
				// The activity finishes with RESULT_CANCELED whether or not the copy succeeded.
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
			}

			@Override
			public void onDirectorySelected(File dir)
			{
				// For example, a folder named "docs" gives "[docs] folder can't be read!".
				String msg = "[" + dir.getName() + "] folder can't be read!";
				Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
			}
		};
		// The ".xml" argument is passed to the folder dialog with the listener that handles the
		// pick.
		Dialog dialog = dialogFactory.createFolderDialog(fragment.getActivity(), ".xml", folderListener);
		dialog.show();
		return true;
	}
}
