/*
 * Static wrappers around android.util.Log that print only when the global level's ordinal is at or
 * below the call's own level.
 */
package com.brilanex.app_sdk.loggers;

public class Log {

	public enum Level{
		Verbose,
		Debug,
		Info,
		Warn,
		Error,
		Assert,
		Disabled,
	}
	
	/**
	 * Disabled has the highest ordinal, so by default every call is suppressed; setting Warn lets
	 * warn and error through while debug and info stay silent.
	 */
	public static Level level=Level.Disabled;
	public static void error(String tag,String s){
		if(level.ordinal()<=Level.Error.ordinal())
			android.util.Log.e(tag, s);
	}
	
	public static void debug(String tag,String s){
		if(level.ordinal()<=Level.Debug.ordinal())
			android.util.Log.d(tag, s);
	}
	
	public static void warn(String tag,String s){
		if(level.ordinal()<=Level.Warn.ordinal())
			android.util.Log.w(tag, s);
	}
	public static void info(String tag,String s){
		if(level.ordinal()<=Level.Info.ordinal())
			android.util.Log.i(tag, s);
	}

	public static void errorWithThrowable(String tag, String errMsg, Throwable t) {
		if(level.ordinal()<=Level.Error.ordinal())
			android.util.Log.e(tag, errMsg,t);
		
	}

	public static void warnWithThrowable(String tag, String errMsg, Throwable t) {
		if(level.ordinal()<=Level.Warn.ordinal())
			android.util.Log.w(tag, errMsg,t);
	}

}
