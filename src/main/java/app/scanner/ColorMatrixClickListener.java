/*
 * Opens ColorMatrixSettingsActivity from the settings fragment when its preference is clicked, and
 * reports the click as handled.
 */
package app.scanner;

import android.content.Intent;
import android.preference.Preference;

import com.brilanex.app_sdk.activities.ColorMatrixSettingsActivity;
import com.brilanex.app_sdk.activities.SettingsActivity;

public class ColorMatrixClickListener implements Preference.OnPreferenceClickListener
{
	public final SettingsActivity.SettingsFragment fragment;

    public ColorMatrixClickListener(SettingsActivity.SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
	public boolean onPreferenceClick(Preference preference)
	{
		Intent intent = new Intent(fragment.getActivity(), ColorMatrixSettingsActivity.class);
		// The activity is started through the fragment, so the fragment's onActivityResult gets
		// the result under request code 40.
		fragment.startActivityForResult(intent, 40);
		return true;
	}
}
