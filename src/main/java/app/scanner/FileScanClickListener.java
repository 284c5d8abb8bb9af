/*
 * Opens FileScanActivity from the settings fragment when its preference is clicked, and returns
 * true so the click counts as handled.
 */
package app.scanner;

import android.content.Intent;
import android.preference.Preference;

import com.brilanex.app_sdk.activities.FileScanActivity;
import com.brilanex.app_sdk.activities.SettingsActivity;

public class FileScanClickListener implements Preference.OnPreferenceClickListener
{
	public final SettingsActivity.SettingsFragment fragment;

    public FileScanClickListener(SettingsActivity.SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
	public boolean onPreferenceClick(Preference preference)
	{
        Intent intent1 = new Intent(fragment.getActivity(), FileScanActivity.class);
        // The fragment starts the activity, so its onActivityResult receives the outcome under
        // request code 80.
        fragment.startActivityForResult(intent1, 80);
		return true;
	}
}
