/*
 * Connects Java code to the native BrilanexAnalyzer library. A static initializer loads the
 * library once, and getInstance hands out one shared instance; every method except isReadySafe is
 * implemented in that library. If loading fails, the error is only logged, so later native calls
 * throw UnsatisfiedLinkError. isReadySafe turns that case into false.
 */
package com.brilanex.analyzer;

import com.brilanex.app_sdk.loggers.Log;

import java.nio.ByteBuffer;

/**
 * Java side of the native BrilanexAnalyzer library, shared through a lazily created instance.
 */
public class JniConnector
{

    public static JniConnector          instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static JniConnector getInstance()
    {
        if(instance == null)
        {
            instance = new JniConnector();
        }

        return instance;
    }

	static {
		try {
			System.loadLibrary("BrilanexAnalyzer");
		} catch (UnsatisfiedLinkError e) {
			Log.error("JniConnector", "Native code library failed to load.\n" + e);
		}
	}

    public native final boolean isAvailable();
    public  native String getCompilationType();
	public native final void analyzeBuffer(ByteBuffer image, ByteBuffer preview, int[] decodeTimes, int frameWidth, int frameHeight, boolean isForFile);
    public native final void analyzeProcessedBuffer(ByteBuffer image, ByteBuffer preview, int[] results, int frameWidth, int frameHeight);
	public native final void setDetectParams(float[] params, int probSize);

    public native final void destroy();
    public native final byte[] getCoreLogBuffer();
    public native final int getCoreLogBufferSize(ByteBuffer data);

    /**
     * Catches any Throwable from the native check, including the link error left by a failed load,
     * logs it and returns false.
     */
    public boolean isReadySafe() {
		boolean available = false;
		try {
			available = isAvailable();
		} catch (Throwable t) {
			Log.errorWithThrowable("JniConnector", "analyzeBuffer JNI error", t);
		}
		return available;
	}
}
