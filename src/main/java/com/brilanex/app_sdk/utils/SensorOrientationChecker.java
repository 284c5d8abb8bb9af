/*
 * Tracks which way the device is held, as 0, 90, 180 or 270 degrees, from accelerometer readings.
 * getInstance lazily creates one shared checker, whose constructor fetches the sensor manager.
 * onResume registers the inner listener and onPause removes it. mOrientation starts at 0 and
 * changes only while the listener is registered, because the listener writes that outer field
 * directly.
 */
package com.brilanex.app_sdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brilanex.app_sdk.data.GlobalData;

/**
 * Follows device orientation (0, 90, 180 or 270 degrees) using the accelerometer
 */
public class SensorOrientationChecker {

    public static SensorOrientationChecker mInstance;
    public final String TAG = SensorOrientationChecker.class.getSimpleName();
    public SensorManager mSensorManager;
    public int mOrientation;
    public SensorEventListener mSensorEventListener;

    public class Listener implements SensorEventListener {

        private Listener() {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];

            // Gravity dominates one axis. With x near 0 and y above 5, for example x=0.3 and
            // y=9.7, the device is upright and reads 0; x below -5 gives 90, y below -5 gives 180,
            // and x above 5 gives 270. Tilted readings that fall inside none of these bands, such
            // as x=6 and y=6, keep the previous value.
            if (x < 5 && x > -5 && y > 5) {
                mOrientation = 0;
            } else if (x < -5 && y < 5 && y > -5) {
                mOrientation = 90;
            } else if (x < 5 && x > -5 && y < -5) {
                mOrientation = 180;
            } else if (x > 5 && y < 5 && y > -5) {
                mOrientation = 270;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }

    public static SensorOrientationChecker getInstance() {
        if (mInstance == null) {
            mInstance = new SensorOrientationChecker();
        }

        return mInstance;
    }

    public SensorOrientationChecker() {
        // init stuff
        mOrientation = 0;
        mSensorEventListener = new Listener();
        mSensorManager = (SensorManager) GlobalData.getInstance().getContext()
                .getSystemService(Context.SENSOR_SERVICE);
    }
    
    public int getOrientation()
    {
        return mOrientation;
    }

    public void onPause() {
        mSensorManager.unregisterListener(mSensorEventListener);
    }

    public void onResume() {
        mSensorManager.registerListener(mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

}
