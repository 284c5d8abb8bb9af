/*
 * Turns a checkbox click into the camera API choice, Camera2 when checked and Camera1 when not,
 * stored in the static CameraContainer.apiType, then reloads the settings fragment so the screen
 * is rebuilt.
 */
package app.scanner;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.brilanex.analyzer.camera.CameraContainer;
import com.brilanex.app_sdk.activities.SettingsActivity;

public class CameraApiClickListener implements Preference.OnPreferenceClickListener
{
	public final SettingsActivity.SettingsFragment fragment;

	public CameraApiClickListener(SettingsActivity.SettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// The preference must be a CheckBoxPreference or this cast throws ClassCastException.
		boolean camera2Enabled = ((CheckBoxPreference)preference).isChecked();
		CameraContainer.apiType = camera2Enabled ? CameraContainer.ApiType.Camera2 : CameraContainer.ApiType.Camera1;
		SettingsActivity.reloadSettingsFragment((SettingsActivity)fragment.getActivity());
		return true;
	}
}
