package com.ralvotor.whitelabel.awsPush.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push topics this device follows, kept in the preferences file named after this class: each topic ARN
 * maps to the title it was subscribed for. The push service itself (Amazon SNS) is not rebuilt here: a
 * subscription is recorded, and no message is ever delivered.
 */
public class PushPreferences {

    private static PushPreferences instance;
    private final SharedPreferences preferences;

    private PushPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PushPreferences.class.getName(), Context.MODE_PRIVATE);
    }

    public static synchronized PushPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PushPreferences(context);
        }
        return instance;
    }

    public void subscribeToTopic(Context context, PushTopic topic, String titleId) {
        preferences.edit().putString(topic.getTopicArn(), titleId).apply();
    }
}
