package com.brilanex.app_sdk.data;

/**
 * The SDK versions the settings server names (ConfigApplicationData.json), kept in preferences.
 */
public class ApplicationSettings extends PreferencesObject<ApplicationSettings> {
	public String CurrentAndroidVersion;
	public String MinAndroidValidVersion;

	@Override
	public void copy(ApplicationSettings object) {
		CurrentAndroidVersion = object == null ? null : object.CurrentAndroidVersion;
		MinAndroidValidVersion = object == null ? null : object.MinAndroidValidVersion;
	}
}
