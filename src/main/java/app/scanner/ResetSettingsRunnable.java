/*
 * Resets the settings. It zeroes the stored VERSION_CODE and runs the helper's version-change
 * reset. It then re-initializes the helper and asks it to update the settings. When the update
 * completes, the callback hides the progress dialog and reloads the settings fragment.
 */
package app.scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.marker.ad.CompletionCallback;

import com.brilanex.app_sdk.activities.SettingsActivity;
import com.brilanex.app_sdk.data.SettingsHelper;

public class ResetSettingsRunnable implements Runnable
{
	public final ResetConfirmCallback confirm;
	public final BaseActivity activity;

	public ResetSettingsRunnable(ResetConfirmCallback confirm, BaseActivity activity)
	{
		this.confirm = confirm;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		CompletionCallback completionCallback = new CompletionCallback()
		{
			@Override
			public void onComplete(Object value, Throwable error)
			{
				String errorMessage = (String)value;
				// If the activity is finishing or destroyed, the callback returns early, so the
				// dialog and fragment are left untouched.
				if (activity.isFinishing() || activity.isDestroyed())
					return;
				activity.getProgressDialog().dismiss();
				// A null value is treated as a failed load: the user sees a toast and the defaults
				// are kept, but the fragment is still reloaded.
				if (errorMessage == null)
				{
					String text = "Failed to load settings from server, using default local values";
					Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
				}
				if (!activity.isFinishing())
					SettingsActivity.reloadSettingsFragment((SettingsActivity)confirm.owner.fragment.getActivity());
			}
		};
		SettingsHelper settingsHelper = confirm.owner.fragment.settingsHelper;
		SharedPreferences sp = settingsHelper.application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE);
		// Zero is written before resetOnVersionChange runs, so that call finds a stored version
		// code of 0.
		sp.edit().putLong("VERSION_CODE", 0).apply();
		SettingsHelper.instance.resetOnVersionChange();
		settingsHelper.initialize();
		// The update reports back through completionCallback, which does the UI work above.
		settingsHelper.updateSettings(completionCallback);
	}
}
