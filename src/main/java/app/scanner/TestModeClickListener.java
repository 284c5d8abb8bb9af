/*
 * Lets the user choose a test-mode marker. The dialog's list adapter starts empty and is filled
 * later by a ListLoadCallback once DataManager returns the marker list. Picking an entry passes
 * its name through MarkerPickListener to a callback that saves it as "test_mode_marker" and
 * refreshes the preference screen. The progress dialog is shown last, over the open picker.
 */
package app.scanner;

import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.ArrayAdapter;

import app.dialog.DialogFactory;
import app.dialog.DismissClickListener;
import app.dialog.ListLoadCallback;
import app.dialog.MarkerPickListener;
import app.marker.ad.CompletionCallback;
import app.res.R;

import com.brilanex.app_sdk.activities.SettingsActivity;
import com.brilanex.app_sdk.data.DataManager;

public class TestModeClickListener implements Preference.OnPreferenceClickListener
{
	public final SettingsActivity.SettingsFragment fragment;

    public TestModeClickListener(SettingsActivity.SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
	public boolean onPreferenceClick(Preference preference)
	{
		DialogFactory dialogFactory = DialogFactory.getInstance();
		BaseActivity activity = (BaseActivity)fragment.getActivity();
		// value carries the picked marker name; the error argument is not read.
		CompletionCallback completionCallback = new CompletionCallback()
		{
			@Override
			public void onComplete(Object value, Throwable error)
			{
				String markerName = (String)value;
				fragment.settingsHelper.getPreferences().edit().putString("test_mode_marker", markerName).apply();
				// This local shadows the field but points to the same fragment, the one this
				// listener was built with.
				SettingsActivity.SettingsFragment fragment = TestModeClickListener.this.fragment;
				fragment.settingsHelper.updatePreferences(fragment.getPreferenceScreen());
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		DismissClickListener listener = new DismissClickListener(dialogFactory);
		builder.setPositiveButton(R.string.cancel, listener);
		ArrayAdapter<String> markerNames = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		builder.setAdapter(markerNames, new MarkerPickListener(dialogFactory, markerNames, completionCallback));
		DataManager dataManager = DataManager.getInstance();
		ListLoadCallback listLoadCallback = new ListLoadCallback(dialogFactory, markerNames, activity);
		// The list load is asynchronous, so the dialog may open before any marker names arrive.
		dataManager.getMarkersList(listLoadCallback);
		AlertDialog dialog = builder.create();
		dialog.show();
		// The progress dialog is shown after the picker and over it. No step here dismisses it.
		activity.getProgressDialog().show();
		return true;
	}
}
