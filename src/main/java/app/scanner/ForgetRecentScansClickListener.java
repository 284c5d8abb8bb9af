/*
 * Clears the shared RecentScansContainer when its preference is clicked, then confirms this to the
 * user with a message dialog.
 */
package app.scanner;

import android.preference.Preference;

import app.dialog.DialogFactory;

import com.brilanex.app_sdk.activities.SettingsActivity;
import com.brilanex.app_sdk.data.RecentScansContainer;

public class ForgetRecentScansClickListener implements Preference.OnPreferenceClickListener
{
	public final SettingsActivity.SettingsFragment fragment;

    public ForgetRecentScansClickListener(SettingsActivity.SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
	public boolean onPreferenceClick(Preference preference)
	{
		RecentScansContainer.getInstance().clear();
		String message = "Recent Scans forgotten.";
		// The message dialog has an empty title, and null is passed as its last argument.
		DialogFactory.getInstance().createMessageDialog(fragment.getActivity(), "", message, null).show();
		return true;
	}
}
