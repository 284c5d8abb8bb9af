package com.ralvotor.whitelabel.awsPush;

import android.content.Context;

import com.ralvotor.whitelabel.awsPush.manager.PushPreferences;

/**
 * Plain stand-in for the app's AWS push setup (the AWS SDK is not served): holds the topic preferences once
 * init has run.
 */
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
