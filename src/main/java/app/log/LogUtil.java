/*
 * Wraps android.util.Log so that all output is gated by one runtime flag. Each method returns
 * Log's result, or -1 when logging is off.
 */
package app.log;

import android.util.Log;

public class LogUtil {
    /**
     * Every level flag below derives from this one, so each is TRUE; in practice only enabled
     * switches logging.
     */
    public static final Boolean alwaysOn = Boolean.TRUE;
    public static final Boolean infoEnabled = alwaysOn;
    public static final Boolean verboseEnabled = infoEnabled;
    public static final Boolean debugEnabled = verboseEnabled;
    public static final Boolean warningEnabled = debugEnabled;
    public static final Boolean errorEnabled = warningEnabled;
    /**
     * Starts false, so nothing is logged until it is set. GoogleBannerLoader's first constructor
     * sets it from debug mode.
     */
    public static boolean enabled = false;


    /**
     * Untagged variants log under the fixed tag whitelabel1.
     */
    public static int debug(String message) {
        if (debugEnabled && enabled) {
            return Log.d("whitelabel1",  message);
        } else {
            return -1;
        }
    }

    public static int debug(String tag, String message) {
        return debugTagged(tag, message);
    }

    /**
     * A null or empty message is replaced by "blank message" before reaching Log.d, so such a call
     * still writes a line.
     */
    public static int debugTagged(String tag, String message) {
        if (debugEnabled && enabled) {
            if (message!=null){
                if (message.isEmpty()){
                    message = "blank message";
                }
            }else{
                message = "blank message";
            }
            return Log.d(tag,  message);
        } else {
            return -1;
        }
    }

    public static int error(String message) {
        if (infoEnabled && enabled) {
            return Log.e("whitelabel1",message);
        } else {
            return -1;
        }
    }

    public static int errorTagged(String tag, String message) {
        if (errorEnabled && enabled) {
            return Log.e(tag, message);
        } else {
            return -1;
        }
    }

    /**
     * The throwable's stack trace is logged along with the message.
     */
    public static int errorWithThrowable(String tag, String message, Throwable tr) {
        if (errorEnabled && enabled) {
            return Log.e(tag, message, tr);
        } else {
            return -1;
        }
    }


    public static int info(String message) {
        if (infoEnabled && enabled) {
            return Log.i("whitelabel1", message);
        } else {
            return -1;
        }
    }
    public static int infoTagged(String tag,String message) {
        if (infoEnabled && enabled) {
            return Log.i(tag,message);
        } else {
            return -1;
        }
    }

    public static int verbose(String tag, String message) {
        if (verboseEnabled && enabled) {
            return Log.v(tag, message);
        } else {
            return -1;
        }
    }

    public static int warning(String tag, String message) {
        if (warningEnabled && enabled) {
            return Log.w(tag, message);
        } else {
            return -1;
        }
    }

    public static int warningWithThrowable(String tag, String message, Throwable tr) {
        if (warningEnabled && enabled) {
            return Log.w(tag, message, tr);
        } else {
            return -1;
        }
    }
}
