package com.ralvotor.whitelabel.awsPush;

import android.content.Context;

import com.ralvotor.whitelabel.awsPush.manager.PushPreferences;

/** Holds the app's push setup once init has run: its topic preferences. */
public class AwsManager {

    private static AwsManager instance;
    private final PushPreferences pushPreferences;

    private AwsManager(Context context) {
        pushPreferences = PushPreferences.getInstance(context);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AwsManager(context);
        }
    }

    public static AwsManager getInstance() {
        return instance;
    }

    public PushPreferences getPushPreferences() {
        return pushPreferences;
    }
}
