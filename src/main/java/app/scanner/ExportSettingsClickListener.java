/*
 * Exports the app's settings. It shows the progress dialog and checks that the shared-preferences
 * folder exists. It then copies Brilanex_preferences.xml into the hidden app dir under a name
 * built from device, time and library version, and records that copy in fragment.settingsFile.
 * Finally it hands the copy to a send chooser started for a result. If any step throws, the same
 * catch block reports it with a toast and hides the progress dialog.
 */
package app.scanner;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import app.res.R;

import com.brilanex.app_sdk.activities.SettingsActivity;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.utils.Devices;
import com.brilanex.app_sdk.utils.FileTools;

import java.io.File;
import java.util.Calendar;

/**
 * Copies Brilanex_preferences.xml into the hidden app dir and offers it through a share chooser.
 */
public class ExportSettingsClickListener implements Preference.OnPreferenceClickListener
{
	public final SettingsActivity.SettingsFragment fragment;

    public ExportSettingsClickListener(SettingsActivity.SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
	public boolean onPreferenceClick(Preference preference)
	{
		try
		{
			((BaseActivity)fragment.getActivity()).getProgressDialog().show();
			// Any thrown Exception here, or later in the block, jumps to the catch block, so no
			// file is copied and no chooser opens.
			File prefsFolder = fragment.settingsHelper.getSharedPrefsDir();
			if (!prefsFolder.exists())
				throw new Exception("prefsFolder not found:" + prefsFolder.getAbsolutePath());
			GlobalData globalData = GlobalData.getInstance();
			// replace removes every "v" in the version name; for example, "v1.4" becomes "1.4".
			String appVersion = globalData.context.getString(R.string.brilanex_lib_version_name).replace("v", "");
			// Gives a file named like "<getSimpleName()>$<millis>$2.3$Brilanex_preferences.xml". The
			// millis part keeps successive exports distinct.
			String fileName = Devices.getSimpleName() + "$" + Calendar.getInstance().getTimeInMillis() + "$" + appVersion + "$";
			SettingsHelper settingsHelper = fragment.settingsHelper;
			prefsFolder = settingsHelper.getSharedPrefsDir();
			File prefsFile = new File(prefsFolder, "Brilanex_preferences.xml");
			// The target path is set on the fragment before the source is checked to exist, so it
			// changes even when the export then fails.
			fragment.settingsFile = new File(GlobalData.getInstance().getHiddenAppDir(), fileName + prefsFile.getName());
			if (!prefsFile.exists())
				throw new Exception("prefsFile not found:" + prefsFile.getAbsolutePath());
			FileTools.copyFile(prefsFile, fragment.settingsFile);
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ "settings@mail.example" });
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Settings for " + fileName);
			i.putExtra(android.content.Intent.EXTRA_TEXT, "");
			i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(fragment.settingsFile));
			i.setType("text/plain");
			// The chooser is started through the fragment, so the result comes back to it under
			// request code 50.
			fragment.startActivityForResult(Intent.createChooser(i, fragment.getText(R.string.send_brilanex_with)), 50);
		}
		catch (Exception e)
		{
			// Any failure, such as a missing folder or file or a failed copy, is logged, shown as
			// a toast and ends with the progress dialog dismissed.
			e.printStackTrace();
			Toast.makeText(fragment.getActivity(), "Error exporting settings", Toast.LENGTH_LONG).show();
			BaseActivity activity = (BaseActivity)fragment.getActivity();
			activity.getProgressDialog().dismiss();
		}
		return true;
	}
}
