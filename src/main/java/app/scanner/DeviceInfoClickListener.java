/*
 * Builds an "Device Info" alert dialog from a list of key/value pairs. The Android release and API
 * level are always listed. On API 21 and above, the Camera2 hardware support level read from
 * Camera2Container is added. Each key has its underscores turned into spaces and is printed above
 * its value. The OK button dismisses the dialog through a DismissClickListener tied to the shared
 * DialogFactory.
 */
package app.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.preference.Preference;
import android.util.Pair;

import app.camera.Camera2Container;
import app.dialog.DialogFactory;
import app.dialog.DismissClickListener;
import app.res.R;

import com.brilanex.app_sdk.activities.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoClickListener implements Preference.OnPreferenceClickListener
{
	public final SettingsActivity.SettingsFragment fragment;

    public DeviceInfoClickListener(SettingsActivity.SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
	public boolean onPreferenceClick(Preference preference)
	{
		DialogFactory dialogFactory = DialogFactory.getInstance();
		Activity activity = fragment.getActivity();
		String hardwareLevel = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		DismissClickListener listener = new DismissClickListener(dialogFactory);
		builder.setPositiveButton(R.string.ok, listener);
		builder.setTitle("Device Info");
		StringBuilder messageBuilder = new StringBuilder();
		List<Pair<String, String>> infoList = new ArrayList<>();
		infoList.add(new Pair<>("Android_Version", Build.VERSION.RELEASE + "  (API " + String.valueOf(Build.VERSION.SDK_INT) + ")"));
		// Below API 21 no Camera2 entry is added, so the dialog lists only the Android version.
		if (Build.VERSION.SDK_INT >= 21)
		{
			Integer level = Camera2Container.getInstance2().camera.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
			if (level != null)
			{
				// Values of CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_*
				switch (level)
				{
					case 0:
						hardwareLevel = "INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED";
						break;
					case 1:
						hardwareLevel = "INFO_SUPPORTED_HARDWARE_LEVEL_FULL";
						break;
					case 2:
						hardwareLevel = "INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY";
						break;
					case 3:
						hardwareLevel = "INFO_SUPPORTED_HARDWARE_LEVEL_3";
						break;
					default:
						// A level outside 0 to 3 is shown raw; for example, 4 gives
						// "UNKNOWN_VALUE_4".
						hardwareLevel = "UNKNOWN_VALUE_" + level;
						break;
				}
			}
			// A null level leaves hardwareLevel unset, so the entry reads "Unsupported".
			String camera2Level = hardwareLevel == null ? "Unsupported" : hardwareLevel;
			infoList.add(new Pair<>("Camera2_API", camera2Level));
		}
		for (Pair<String, String> pair : infoList)
		{
			// For example, the pair ("Camera2_API", "INFO_SUPPORTED_HARDWARE_LEVEL_FULL") becomes
			// "Camera2 API:\nINFO_SUPPORTED_HARDWARE_LEVEL_FULL\n\n"; only the key has its
			// underscores replaced.
			String text = pair.first.replaceAll("_", " ") + ":\n" + pair.second + "\n\n";
			messageBuilder.append(text);
		}
		builder.setMessage(messageBuilder.toString());
		AlertDialog dialog = builder.create();
		dialog.show();
		return true;
	}
}
