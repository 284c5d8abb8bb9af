/*
 * Asks the user to confirm a settings reset. The confirm dialog's answer goes to a
 * ResetConfirmCallback that holds this listener, which gives that callback access to the fragment.
 */
package app.scanner;

import android.app.Dialog;
import android.preference.Preference;

import app.dialog.DialogFactory;
import app.res.R;

import com.brilanex.app_sdk.activities.SettingsActivity;

public class ResetSettingsClickListener implements Preference.OnPreferenceClickListener
{
	public final SettingsActivity.SettingsFragment fragment;

    public ResetSettingsClickListener(SettingsActivity.SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
	public boolean onPreferenceClick(Preference preference)
	{
		ResetConfirmCallback callback = new ResetConfirmCallback(this);
		String text = fragment.getString(R.string.are_you_sure_text);
		// Nothing is reset here; a false answer in the callback leaves the settings as they are.
		Dialog dialog = DialogFactory.getInstance().createConfirmDialog((BaseActivity)fragment.getActivity(), text, callback);
		dialog.show();
		return true;
	}
}
