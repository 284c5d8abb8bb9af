/*
 * Receives the answer from the reset confirmation dialog. On a true answer it shows the progress
 * dialog and posts a ResetSettingsRunnable to run the reset.
 */
package app.scanner;

import app.marker.ad.CompletionCallback;

import com.brilanex.app_sdk.data.GlobalData;

public class ResetConfirmCallback implements CompletionCallback
{
	public final ResetSettingsClickListener owner;

	public ResetConfirmCallback(ResetSettingsClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onComplete(Object value, Throwable error)
	{
		// value must be a non-null Boolean for this unboxing; the error argument is not read.
		boolean confirmed = ((Boolean)value).booleanValue();
		if (confirmed)
		{
			BaseActivity activity = (BaseActivity)owner.fragment.getActivity();
			activity.getProgressDialog().show();
			// The reset runs 50 ms later on GlobalData's handler, after the progress dialog has
			// been shown, rather than in this callback.
			GlobalData.getInstance().handler.postDelayed(new ResetSettingsRunnable(this, activity), 50);
		}
	}
}
