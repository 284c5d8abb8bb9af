/*
 * Reads the BrilanexConstants.h asset as one string and shows it, under the file's name, in a
 * message dialog.
 */
package app.scanner;

import android.preference.Preference;

import app.dialog.DialogFactory;

import com.brilanex.app_sdk.activities.SettingsActivity;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.utils.FileTools;

/**
 * Shows the BrilanexConstants.h asset in a message dialog.
 */
public class ShowConstantsClickListener implements Preference.OnPreferenceClickListener
{
	public final SettingsActivity.SettingsFragment fragment;

    public ShowConstantsClickListener(SettingsActivity.SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
	public boolean onPreferenceClick(Preference preference)
	{
		try
		{
			String contents = FileTools.readFromAssets(fragment.getActivity(), "BrilanexConstants.h");
			DialogFactory.getInstance().createMessageDialog(fragment.getActivity(), "BrilanexConstants.h", contents, null).show();
		}
		catch (Exception e)
		{
			// If reading the asset or building the dialog throws, the error is logged under the
			// fragment's tag. No dialog is shown, and the click is still reported as handled.
			Log.errorWithThrowable(fragment.tag, "Error opening constant file " + "BrilanexConstants.h", e);
		}
		return true;
	}
}
