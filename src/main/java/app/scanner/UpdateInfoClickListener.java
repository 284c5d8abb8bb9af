/*
 * Shows a "Settings Update Info" alert dialog listing the key/value pairs from
 * SettingsHelper.getDebugInfo. Each key has its underscores turned into spaces and is printed
 * above its value. The OK button dismisses the dialog through a DismissClickListener.
 */
package app.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.util.Pair;

import app.dialog.DialogFactory;
import app.dialog.DismissClickListener;
import app.res.R;

import com.brilanex.app_sdk.activities.SettingsActivity;
import com.brilanex.app_sdk.data.SettingsHelper;

import java.util.List;

public class UpdateInfoClickListener implements Preference.OnPreferenceClickListener
{
	public final SettingsActivity.SettingsFragment fragment;

	public UpdateInfoClickListener(SettingsActivity.SettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		DialogFactory dialogFactory = DialogFactory.getInstance();
		Activity activity = fragment.getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		DismissClickListener listener = new DismissClickListener(dialogFactory);
		builder.setPositiveButton(R.string.ok, listener);
		builder.setTitle("Settings Update Info");
		StringBuilder messageBuilder = new StringBuilder();
		SettingsHelper settingsHelper = SettingsHelper.getInstance();
		// The shared SettingsHelper instance is used here, not the fragment's settingsHelper
		// field.
		List<Pair<String, String>> infoList = settingsHelper.getDebugInfo();
		for (Pair<String, String> pair : infoList)
		{
			// For example, the pair ("Last_Update", "ok") becomes "Last Update:\nok\n\n". An empty
			// list gives an empty message.
			String text = pair.first.replaceAll("_", " ") + ":\n" + pair.second + "\n\n";
			messageBuilder.append(text);
		}
		builder.setMessage(messageBuilder.toString());
		AlertDialog dialog = builder.create();
		dialog.show();
		return true;
	}
}
