/*
 * Turns linear-acceleration sensor events into a moving or still state and reports it to
 * registered listeners. getInstance builds the single shared detector and looks up the sensor;
 * start registers it with the sensor manager and stop unregisters it, and both reset the state to
 * still. The magnitude of each event's acceleration is compared with a threshold read from
 * preferences. Every listener gets onMotionDetected for every event, and onMotionChanged only when
 * the state flips.
 */
package com.brilanex.app_sdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;

import java.util.HashSet;

public class MotionDetector implements SensorEventListener {
    public final String TAG = MotionDetector.class.getSimpleName();

    public SensorManager sensorMan;
    public Sensor accelerometer;

    public boolean mIsMoving = false;
    public static MotionDetector mInstance;

    /**
     * A set, so adding the same listener object twice registers it once; Listener does not
     * override equals, so identity decides.
     */
    public HashSet<Listener> mListeners = new HashSet<Listener>();

    public static class Listener {
        public void onMotionDetected(SensorEvent sensorEvent, float acceleration, boolean isMoving) {
        }

        public void onMotionChanged(SensorEvent sensorEvent, float acceleration, boolean isMoving) {
        }

    }

    private void init() {
        sensorMan = (SensorManager) GlobalData.getInstance().context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorMan.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            // Magnitude of the acceleration vector; for example, values (1, 2, 2) give sqrt(1+4+4)
            // = 3, which is above the default threshold of 2.0, so the device counts as moving.
            float acceleration = (float) Math.sqrt(x * x + y * y + z * z);

            SettingsHelper settingsHelper = SettingsHelper.getInstance();
            float minMotionThreshold = 2.0F;
            try {
                // The threshold is stored as a string and re-read on each event, so a changed
                // setting takes effect at once.
                minMotionThreshold = Float.parseFloat(settingsHelper.getPreferences()
                        .getString("motion_detection_threshold", String.valueOf(2.0F)));
            } catch (Exception e) {
                // stored value is not a number, reset it to the default
                settingsHelper.getPreferences().edit()
                        .putString("motion_detection_threshold", String.valueOf(2.0F)).apply();
            }
            boolean nowIsMoving = acceleration > minMotionThreshold;
            // Computed before mIsMoving is overwritten so that listeners can be told of the
            // transition.
            boolean hasStateChanged = (nowIsMoving != mIsMoving);
            mIsMoving = nowIsMoving;

            for (Listener listener : mListeners) {
                listener.onMotionDetected(sensorEvent, acceleration, mIsMoving);

                if (hasStateChanged)
                    listener.onMotionChanged(sensorEvent, acceleration, mIsMoving);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public static MotionDetector getInstance() {
        if (mInstance == null) {
            mInstance = new MotionDetector();
            mInstance.init();
        }

        return mInstance;
    }

    public void addListener(Listener listener) {
        this.mListeners.add(listener);
    }

    public boolean isMoving() {
        return mIsMoving;
    }

    public void removeListener(Listener listener) {
        this.mListeners.remove(listener);
    }

    public void start() {
        mIsMoving = false;
        sensorMan.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorMan.unregisterListener(this);
        mIsMoving = false;
    }
}
