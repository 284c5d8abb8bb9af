/*
 * Each getInstance call wraps the file in a new RwPref with its own editor, so writes from one
 * instance stay in that instance. getString reads the stored file and does not see this instance's
 * pending putString values until apply().
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one named SharedPreferences file; writes are kept in one editor until apply().
 */
public class RwPref {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private RwPref(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static RwPref getInstance(Context context, String name) {
        return new RwPref(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // The editor is made on the first write only, so a reader that never writes opens no
        // editor.
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putString(key, value);
    }

    public void apply() {
        // Without any putString before it, apply() does nothing.
        if (editor != null) {
            editor.apply();
        }
    }
}
