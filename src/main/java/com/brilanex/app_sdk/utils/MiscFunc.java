/*
 * Gives one short sound and vibration cue per call, throttled so that calls less than a second
 * apart produce at most one cue. The static fields hold the throttle state shared by every caller,
 * and the user preferences decide whether the sound, the vibration or both happen.
 */
package com.brilanex.app_sdk.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.sdk.Brilanex;

import java.util.Calendar;

public class MiscFunc {
    public static String TAG = "MiscFunc";

    /**
     * Time of the last accepted cue in milliseconds; starting at zero lets the first call pass.
     */
    public static long mLastBeep;
    /**
     * Set to true to suppress exactly the next call, because beepAndVibrate clears it on every
     * call.
     */
    public static Boolean isNextBeepOff = false;

    /**
     * Play a sound and vibrate (very short!) only once every second. That way in case
     * of multiple detections at once, we'll only hear/feel one event
     */
    static public void beepAndVibrate(Context context) {
        long now = Calendar.getInstance().getTimeInMillis();

        if (isNextBeepOff == false && now - mLastBeep > 1000) {
            mLastBeep = now;
            if (SettingsHelper.getInstance().getPreferences().getBoolean("Bip", true)) {
                MediaPlayer mp = MediaPlayer.create(context, Brilanex.getInstance().getBeepResId());
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                    }
                });
                mp.start();
            }
            if (SettingsHelper.getInstance().getPreferences().getBoolean("Vibrate", true)) {
                try {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(75);
                } catch (Exception e) {
                    Log.errorWithThrowable(TAG, "Failed to vibrate, please add vibration permission in manifest", e);
                }
            }
        }

        isNextBeepOff = false;

    }
}
