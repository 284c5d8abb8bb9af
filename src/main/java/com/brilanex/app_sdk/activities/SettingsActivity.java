/*
 * Shows the scanner settings screen and keeps it consistent with the stored settings.
 * SettingsActivity hosts a SettingsFragment in a container whose id it makes itself, and it
 * requests camera and storage permissions, finishing if they are refused. When created, the
 * fragment records the current server, CMS type and ad environment, inflates a preference XML,
 * attaches click listeners and sets which preferences are enabled. While the fragment is resumed,
 * it listens for shared-preference changes and recomputes those enable states after each one; it
 * drops these listeners on pause. On destroy, a change in any of the three recorded values clears
 * and reinitialises the cached data and the recent scans.
 */
package com.brilanex.app_sdk.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.text.InputFilter;
import android.widget.RelativeLayout;

import com.brilanex.analyzer.camera.CameraContainer;
import com.brilanex.app_sdk.data.DataManager;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.RecentScansContainer;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.utils.SensorOrientationChecker;

import app.scanner.BaseActivity;
import app.scanner.FileScanClickListener;
import app.scanner.CameraApiClickListener;
import app.scanner.ColorMatrixClickListener;
import app.scanner.TestModeClickListener;
import app.scanner.ResetSettingsClickListener;
import app.scanner.ExportSettingsClickListener;
import app.scanner.ImportSettingsClickListener;
import app.scanner.ForgetRecentScansClickListener;
import app.scanner.UpdateInfoClickListener;
import app.scanner.DeviceInfoClickListener;
import app.scanner.ShowConstantsClickListener;
import app.marker.ad.CompletionCallback;

import app.res.R;

import java.io.File;

public class SettingsActivity extends BaseActivity {

	/**
	 * Id of the fragment container, equal to the hashCode of the layout created in onCreate;
	 * reloadSettingsFragment reuses it, so it is only valid after onCreate.
	 */
	public int layoutId;
	
	/**
	 * Removes the fragment found under its class-name tag and adds a new one in a single
	 * transaction. The new fragment's onCreate runs again, so it takes a fresh snapshot,
	 * re-inflates the screen and recomputes all enable states.
	 */
	public static void reloadSettingsFragment(SettingsActivity settings) {
		SettingsFragment oldFragment = (SettingsFragment)settings.getFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
		settings.getFragmentManager().beginTransaction()
			.remove(oldFragment)
			.add(settings.layoutId, new SettingsFragment(),SettingsFragment.class.getName()).commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		// The layout gets an explicit id because fragment transactions locate their container by
		// id.
		layoutId = layout.hashCode();
		layout.setId(layoutId);
		// The result is set before anything else, so the caller gets RESULT_OK unless something
		// later sets another result, even after the finish that follows refused permissions.
		setResult(Activity.RESULT_OK);
		// After a state restore, the fragment manager re-creates the tagged fragment itself;
		// adding one here as well would stack two copies.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
				.add(layoutId, new SettingsFragment(),SettingsFragment.class.getName()).commit();
		}


		String[] permissionsList = new String[]{Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

		// The callback receives a Boolean. The screen finishes when permission is not granted,
		// unless isDead() is true.
		requestPermissions(permissionsList, new CompletionCallback() {
			@Override
			public void onComplete(final Object object, final Throwable error) {
				Boolean permissionGranted = (Boolean)object;
				if (!isDead() && !permissionGranted) {
					finish();
				}
			}
		});
	}
	
	@Override
	public void onPause() {
		SensorOrientationChecker.getInstance().onPause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		SensorOrientationChecker.getInstance().onResume();
		// A progress dialog left showing is dismissed whenever the screen comes back to the
		// foreground.
		getProgressDialog().dismiss();
		super.onResume();
	}
	
	/**
	 * Preference fragment that is both the per-preference change listener (through
	 * attachEditFilters) and the shared-preference listener (registered only between onResume and
	 * onPause).
	 */
	public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, 
	    SharedPreferences.OnSharedPreferenceChangeListener {
		
		/**
		 * These three values are taken in onCreate and compared in updatePreferenceStates and
		 * onDestroy to detect a switch of server, CMS type or ad environment.
		 */
		public SettingsHelper.CmsType savedCmsType;
		public String savedServerUrl;
		public SettingsHelper.BrilanexAdEnv savedAdEnv;
		public File settingsFile;
		/**
		 * The preference XML actually inflated: brilanex_private_preferences, unless the intent
		 * overrides it.
		 */
		public int preferencesResId;
		public String tag = SettingsFragment.class.getName();
		public SettingsHelper settingsHelper;
		
		/**
		 * Fragments need a public no-argument constructor, because the framework re-instantiates
		 * them on restore.
		 */
		public SettingsFragment() {
			super();
			settingsHelper = SettingsHelper.getInstance();
		}
		
		/**
		 * Recomputes enabled flags from the current settings and camera capabilities. Every lookup
		 * is null-checked because the inflated XML can vary and may omit any key. The Camera2
		 * ("c2_") key or the older key is chosen from isC2ApiEnabled().
		 */
		public void updatePreferenceStates() {
			Preference c2ApiPreferen = findPreference("c2_api_enabled");
			if (c2ApiPreferen != null) {
				// The Camera2 API exists only from API level 21, so the toggle is disabled below
				// it.
				c2ApiPreferen.setEnabled(Build.VERSION.SDK_INT >= 21);
			}

			boolean isC2Api = settingsHelper.isC2ApiEnabled();

			Preference exposCompTypePreferen = findPreference(isC2Api ? "c2_exposure_compensation_type" : "Exposure_Compensation_Type");
			if (exposCompTypePreferen != null) {
				CameraContainer cameraContainer = CameraContainer.getInstance();
				// The type is editable only when the camera reports a real compensation range; for
				// example, min 0 and max 0 disables it.
				exposCompTypePreferen.setEnabled(cameraContainer.getMaxExposureCompensation() != cameraContainer.getMinExposureCompensation());
			}
			
			// True only when the type preference exists and its summary begins with the localized
			// "continues" text. Every continuous-mode tuning preference below, including motion
			// threshold and movement state, is enabled from this flag alone.
			boolean continuesState = exposCompTypePreferen!=null && exposCompTypePreferen.getSummary().toString().startsWith(getString(R.string.continues_capital));
			
			Preference minCompensationPreferen = findPreference(isC2Api ? "c2_exposure_compensation_min_compensation"
					: "Exposure_Compensation_Min_Compensation");
			if (minCompensationPreferen != null) {
				minCompensationPreferen.setEnabled(continuesState);
			}

			Preference maxCompensationPreferen = findPreference(isC2Api ? "c2_exposure_compensation_max_compensation"
					: "Exposure_Compensation_Max_Compensation");
			if (maxCompensationPreferen != null) {
				maxCompensationPreferen.setEnabled(continuesState);
			}

			Preference compensationFactorPreferen = findPreference(isC2Api ? "c2_exposure_compensation_factor"
					: "Exposure_Compensation_Factor");
			if (compensationFactorPreferen != null) {
				compensationFactorPreferen.setEnabled(continuesState);
			}

			Preference delayCompensationFactorPreferen = findPreference(isC2Api ? "c2_delay_exposure_compensation_factor"
					: "Delay_Exposure_Compensation_Factor");
			if (delayCompensationFactorPreferen != null) {
				delayCompensationFactorPreferen.setEnabled(continuesState);
			}

			Preference delayCompensationOnLogPreferen = findPreference(isC2Api ? "c2_delay_exposure_compensation_on_unempty_log"
					: "Delay_Exposure_Compensation_on_unempty_log");
			if (delayCompensationOnLogPreferen != null) {
				delayCompensationOnLogPreferen.setEnabled(continuesState);
			}

			Preference smartModePreferen = findPreference(isC2Api ? "c2_continues_exposure_compensation_smart_mode"
					: "Continues_Exposure_Compensation_smart_mode");
			if (smartModePreferen != null) {
				smartModePreferen.setEnabled(continuesState);
			}

			Preference motionThresholdPreferen = findPreference(isC2Api ? "c2_motion_detection_threshold" : "motion_detection_threshold");
			if (motionThresholdPreferen != null) {
				motionThresholdPreferen.setEnabled(continuesState);
			}

			Preference movementStatePreferen = findPreference(isC2Api ? "c2_show_movement_state" : "show_movement_state");
			if (movementStatePreferen != null) {
				movementStatePreferen.setEnabled(continuesState);
			}

			CameraContainer cameraContainer = CameraContainer.getInstance();

			// Enabled only when the camera reports a white balance mode, that is, a non-null
			// value.
			Preference whiteBalancePreferen = findPreference("key");
			if (whiteBalancePreferen != null) {
				whiteBalancePreferen.setEnabled(cameraContainer.getWhiteBalanceMode() != null);
			}

			Preference zoomPreferen = findPreference(isC2Api ? "c2_camera_zoom" : "camera_zoom");
			if (zoomPreferen != null) {
				zoomPreferen.setEnabled(cameraContainer.isZoomSupported());
			}

			Preference testModeMarkerPreferen = findPreference("test_mode_marker");
			if (testModeMarkerPreferen != null) {
				// If the server, CMS type or ad environment differs from the snapshot, the stored
				// test marker is emptied and its summary blanked. This way a marker chosen under
				// the previous combination is not kept.
				if(!settingsHelper.getApplicationContextType().equals(this.savedServerUrl) ||
						(settingsHelper.getCmsType() != this.savedCmsType ||
								settingsHelper.getBrilanexAdEnv() != this.savedAdEnv)) {
					settingsHelper.getPreferences().edit().putString("test_mode_marker", "").apply();
					testModeMarkerPreferen.setSummary("");
				}
			}

			Preference optionalDetectionsPreferen = findPreference("continuously_update_optional_detections");
			if (optionalDetectionsPreferen != null) {
				// Enabled only for view mode 2; any other value disables it.
				optionalDetectionsPreferen.setEnabled(settingsHelper.markerImageViewMode == 2);
			}
			
			// Read from the checkbox itself rather than from the stored settings, so the result
			// follows what is on screen; it is false when the checkbox is absent. Exactly one of
			// the two camera control screens is enabled at a time.
			boolean c2Api = ((CheckBoxPreference)findPreference("c2_api_enabled")) != null
					&& ((CheckBoxPreference)findPreference("c2_api_enabled")).isChecked();

			Preference camera2ControlsPreferences = findPreference("camera2_controls_screen");
			if (camera2ControlsPreferences != null) {
				camera2ControlsPreferences.setEnabled(c2Api);
			}

			Preference camera1ControlsPreferences = findPreference("camera_controls_screen");
			if (camera1ControlsPreferences != null) {
				camera1ControlsPreferences.setEnabled(!c2Api);
			}
			// The explicit width and height are editable only when the frame percent is 0 or
			// negative; for example, a frame percent of 50 disables both.
			boolean framePercentEmpty = (settingsHelper.getFramePercent() <= 0);

			Preference reqWidthPreferen = findPreference("REQ_WIDTH");
			if(reqWidthPreferen != null) {
				reqWidthPreferen.setEnabled(framePercentEmpty);
			}

			Preference reqHeightPreferen = findPreference("REQ_HEIGHT");
			if(reqHeightPreferen != null) {
				reqHeightPreferen.setEnabled(framePercentEmpty);
			}

			Preference eventsCollectorCustomUrlPreferen = findPreference("events_collector_custom_url");
			if (eventsCollectorCustomUrlPreferen != null) {
				// The custom collector URL can be edited only in running modes 0 and 2.
				int eventCollectorRunningMode = settingsHelper.getEventsCollectorRunningMode();
				eventsCollectorCustomUrlPreferen.setEnabled(eventCollectorRunningMode == 0
						|| eventCollectorRunningMode == 2);
			}

			Preference tempWebIadUrlPreferen = findPreference("temp_web_iad_url");
			if (tempWebIadUrlPreferen != null) {
				tempWebIadUrlPreferen.setEnabled(SettingsHelper.getInstance().isWebAdEnabled());
			}
		}

		/**
		 * Walks the preference tree depth-first. It sets this fragment as the change listener on
		 * each leaf and gives text fields an input filter, chosen by key, that restricts what can
		 * be typed. Keys that match no branch get no filter. Camera-derived ranges are applied
		 * only when the camera container has camera info.
		 */
		public void attachEditFilters(Preference preferenceGroup) {
			if(preferenceGroup instanceof PreferenceGroup) {
				PreferenceGroup group = (PreferenceGroup)preferenceGroup;
				for(int i=0; i < group.getPreferenceCount(); i++) {
					Preference preference = group.getPreference(i);
					if(preference instanceof PreferenceGroup) {
						attachEditFilters(preference);
					} else {
						preference.setOnPreferenceChangeListener(this);
						if(preference instanceof EditTextPreference) {
							EditTextPreference editTextPreference = (EditTextPreference)preference;
							CameraContainer cameraContainer = CameraContainer.getInstance();
							String key = editTextPreference.getKey();
							// pick the input filter that limits the values allowed for this key
							if (key.equalsIgnoreCase("Dark_Thresholds_Red")
									|| key.equalsIgnoreCase("Dark_Thresholds_Green")
									|| key.equalsIgnoreCase("Dark_Thresholds_Blue")) {
								editTextPreference.getEditText().setFilters(SettingsHelper.zeroOneFilter);
							} else if (key.equalsIgnoreCase("Bright_Thresholds_Red")
									|| key.equalsIgnoreCase("Bright_Thresholds_Green")
									|| key.equalsIgnoreCase("Bright_Thresholds_Blue")) {
								editTextPreference.getEditText().setFilters(SettingsHelper.zeroTenFilter);
							} else if (key.equalsIgnoreCase("Color_Optimization_Min_Range_Red")
									|| key.equalsIgnoreCase("Color_Optimization_Min_Range_Green")
									|| key.equalsIgnoreCase("Color_Optimization_Min_Range_Blue")
									|| key.equalsIgnoreCase("Color_Optimization_Max_Range_Red")
									|| key.equalsIgnoreCase("Color_Optimization_Max_Range_Green")
									|| key.equalsIgnoreCase("Color_Optimization_Max_Range_Blue")) {
								editTextPreference.getEditText().setFilters(SettingsHelper.byteFilter);
							} else if (key.equalsIgnoreCase("Prob_Size")) {
								editTextPreference.getEditText().setFilters(SettingsHelper.oneFiftyFilter);
							} else if (key.equalsIgnoreCase("Quality_Threshold")) {
								editTextPreference.getEditText().setFilters(SettingsHelper.byteFilter);
							} else if (key.equalsIgnoreCase("REQ_FRAME_PERCENT")) {
								editTextPreference.getEditText().setFilters(SettingsHelper.percentFilter);
							} else if (key.equalsIgnoreCase("Exposure_Lock_X_Delta")
									|| key.equalsIgnoreCase("Exposure_Lock_Y_Delta")) {
								editTextPreference.getEditText().setFilters(SettingsHelper.byteFilter);
							} else if (key.startsWith("Exposure_Compensation")) {
								if (cameraContainer.hasCameraInfo()) {
									InputFilter[] filters = {new SettingsHelper.RangeInputFilter(
											cameraContainer.getMinExposureCompensation(), cameraContainer.getMaxExposureCompensation())};
									editTextPreference.getEditText().setFilters(filters);
								}
							} else if ((key.startsWith("camera_zoom") || key.startsWith("c2_camera_zoom"))
									&& cameraContainer.hasCameraInfo()) {
								InputFilter[] filters = {new SettingsHelper.RangeInputFilter(
										settingsHelper.isC2ApiEnabled() ? 1 : 0, (int) cameraContainer.getMaxZoom())};
								editTextPreference.getEditText().setFilters(filters);
							}
						}
					}
				}
			} else {
				attachEditFilters(preferenceGroup);
			}
		}
		
		@Override 
		public void onCreate(Bundle bundle) {
			super.onCreate(bundle);

			// onSharedPreferenceChanged finishes the activity whenever getViewMode() is not
			// Normal.
			settingsHelper.setViewMode2(SettingsHelper.ScannerViewMode.Normal);

			// called only for their side effects
			settingsHelper.getMinExposureCompensation();
			settingsHelper.getMaxExposureCompensation();

			// remember the current server, cms type and ad env to detect changes
			this.savedServerUrl = settingsHelper.getApplicationContextType();
			this.savedCmsType = settingsHelper.getCmsType();
			this.savedAdEnv = settingsHelper.getBrilanexAdEnv();

			// The snapshot values are written back to storage; the CMS type and ad environment are
			// stored as ordinal strings, so ordinal 2 is stored as "2".
			settingsHelper.setApplicationContext(this.savedServerUrl);
			settingsHelper.getPreferences().edit().putString("cms_type", String.valueOf(this.savedCmsType.ordinal())).apply();
			settingsHelper.getPreferences().edit().putString("webad_env", String.valueOf(this.savedAdEnv.ordinal())).apply();
			settingsHelper.setSettingsUpdateEnabled(settingsHelper.isSettingsUpdateEnabled());
			// The icon can be shown only when the stored flag is true and GlobalData's
			// isBrilanexApp() check passes; the checkbox further down is enabled by the same
			// check.
			settingsHelper.setShowNotificationIcon(
					settingsHelper.getPersistentPreferences().getBoolean("show_notification_icon", false)
					&& GlobalData.getInstance().isBrilanexApp());
			
			// This must come before addPreferencesFromResource; otherwise the inflated preferences
			// would read and write the default preference file.
			getPreferenceManager().setSharedPreferencesName("Brilanex_preferences");
			getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
			preferencesResId = R.xml.brilanex_private_preferences;
			// An int extra keyed by the activity's simple name overrides the resource id, and the
			// chosen id is kept in preferencesResId; when the extra is absent, the default set
			// just above is used.
			addPreferencesFromResource(
					preferencesResId = getActivity().getIntent().getIntExtra(SettingsActivity.class.getSimpleName(), preferencesResId));

			// Each click handler is attached only if its key exists in the inflated XML, and each
			// handler receives this fragment.
			Preference preference = findPreference("ColorMatrix");
			if (preference != null) {
				preference.setOnPreferenceClickListener(new ColorMatrixClickListener(this));
			}

			preference = findPreference("test_mode_marker");
			if (preference != null) {
				preference.setOnPreferenceClickListener(new TestModeClickListener(this));
			}

			preference = findPreference("reset");
			if (preference != null) {
				preference.setOnPreferenceClickListener(new ResetSettingsClickListener(this));
			}

			preference = findPreference("export_settings");
			if (preference != null) {
				preference.setOnPreferenceClickListener(new ExportSettingsClickListener(this));
			}

			preference = findPreference("import_settings");
			if (preference != null) {
				preference.setOnPreferenceClickListener(new ImportSettingsClickListener(this));
			}

			preference = findPreference("forget_recent_scans");
			if (preference != null) {
				preference.setOnPreferenceClickListener(new ForgetRecentScansClickListener(this));
			}

			preference = findPreference("settings_update_info");
			if (preference != null) {
				preference.setOnPreferenceClickListener(new UpdateInfoClickListener(this));
			}

			preference = findPreference("device_info");
			if (preference != null) {
				preference.setOnPreferenceClickListener(new DeviceInfoClickListener(this));
			}

			preference = findPreference("engine_constants");
			if (preference != null) {
				preference.setOnPreferenceClickListener(new ShowConstantsClickListener(this));
			}

			preference = findPreference("scan_image_file");
			if (preference != null) {
				preference.setOnPreferenceClickListener(new FileScanClickListener(this));
			}

			CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("show_notification_icon");
			if (checkBoxPreference != null) {
				checkBoxPreference.setEnabled(GlobalData.getInstance().isBrilanexApp());
			}

			CheckBoxPreference checkBoxPreferenceC2Api = (CheckBoxPreference) findPreference("c2_api_enabled");
			if (checkBoxPreferenceC2Api != null) {
				checkBoxPreferenceC2Api.setOnPreferenceClickListener((new CameraApiClickListener(this)));
			}

			settingsHelper.updatePreferences(getPreferenceScreen());
			updatePreferenceStates();
		}

		/**
		 * Mirrors attachEditFilters: it clears the change listener on every leaf, while input
		 * filters stay in place.
		 */
		public void detachChangeListeners(Preference preferenceGroup) {
			if(preferenceGroup instanceof PreferenceGroup) {
				PreferenceGroup group = (PreferenceGroup)preferenceGroup;
				for(int i=0; i < group.getPreferenceCount(); i++) {
					Preference preference = group.getPreference(i);
					if(preference instanceof PreferenceGroup) {
						detachChangeListeners(preference);
					} else {
						preference.setOnPreferenceChangeListener(null);
					} 
				}
			} else {
				detachChangeListeners(preferenceGroup);
			}
		}
		 
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only request code 40 refreshes the displayed values from the settings; the result
			// code and data are ignored.
			if (requestCode == 40) {
				settingsHelper.updatePreferences(getPreferenceScreen());
			}
		}

		@Override
		public void onDestroy() {
			// Compares against this fragment's own snapshot. On any difference, DataManager is
			// cleared and reinitialised and the recent scans are emptied, all before
			// super.onDestroy().
			if(!settingsHelper.getApplicationContextType().equals(this.savedServerUrl) ||
					   (settingsHelper.getCmsType() != this.savedCmsType ||
						settingsHelper.getBrilanexAdEnv() != this.savedAdEnv)) {
				DataManager.getInstance().clear();
				DataManager.getInstance().init();
				RecentScansContainer.getInstance().clear();
			}
			super.onDestroy();
		}
		
		@Override
		public void onPause() {
			super.onPause();
			// This pairs with the registration in onResume, so no change callbacks arrive while
			// the fragment is paused.
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
			detachChangeListeners(getPreferenceScreen());
		}

		@Override
		public boolean onPreferenceChange(Preference pref, Object newVal) {
			// Every edit is accepted. Typed values are limited only by the input filters, and the
			// reaction to a change happens in onSharedPreferenceChanged.
			return true;
		}
			
		@Override
		public void onResume() {
			super.onResume();
			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
			attachEditFilters(getPreferenceScreen());
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
			// The changed key may not be on this screen, in which case findPreference returns
			// null; the enable states are recomputed in either case.
			Preference currPreference = findPreference(key);
			if (currPreference != null) {
				settingsHelper.updatePreference(currPreference);
			}
			updatePreferenceStates();
			
			if (settingsHelper.getViewMode() != SettingsHelper.ScannerViewMode.Normal) {
				getActivity().finish();
			}
		}

	}
}
