/*
 * Wall-clock stopwatch in milliseconds that reports whole seconds.
 */
package com.android.viewerlib.helper;

/** Measures reading time between start and stop. */
public class MyStopwatch {
    private long startTime = 0;
    private long stopTime = 0;
    private boolean running = false;

    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
    }

    public void stop() {
        stopTime = System.currentTimeMillis();
        running = false;
    }

    public long getElapsedTimeSecs() {
        // While running, the end is the current time; otherwise it is the stop time. Integer
        // division truncates, so 1999 ms reads as 1. Calling start again resets the start, so time
        // is not added up across runs.
        return ((running ? System.currentTimeMillis() : stopTime) - startTime) / 1000;
    }
}
