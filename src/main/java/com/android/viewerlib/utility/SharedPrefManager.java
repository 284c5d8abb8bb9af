/*
 * Wraps one private preferences file. An absent key reads as null, false or 0, so a stored false
 * or 0 looks the same as a missing one.
 */
package com.android.viewerlib.utility;

import android.content.Context;
import android.content.SharedPreferences;

/** The library's settings, in one preferences file. */
public class SharedPrefManager {
    private static final String PREF_NAME = "viewerlib_pref";
    private final SharedPreferences preferences;

    public SharedPrefManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getStringKey(String key) {
        return preferences.getString(key, null);
    }

    public void setKeyString(String key, String value) {
        // commit writes synchronously on the calling thread and returns a success flag, which
        // every setter here ignores.
        preferences.edit().putString(key, value).commit();
    }

    public boolean getKeyBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setKeyBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public int getKeyInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setKeyInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
