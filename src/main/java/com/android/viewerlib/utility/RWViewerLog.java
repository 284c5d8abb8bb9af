/*
 * Thin wrappers around android.util.Log that write only while logging is enabled and otherwise
 * return -1 without logging. The Boolean level constants are chained from INFO_FLAG, so all of
 * them are true and each resolves to the same value. AppDebugFlag is the only setting that can
 * change at run time. Overloads without a tag write under DEFAULT_TAG, and those taking a
 * Throwable pass it on so that Log appends its stack trace.
 */
package com.android.viewerlib.utility;

import android.util.Log;

public class RWViewerLog {
    public static final String DEFAULT_TAG = "Ralvotor";
    public static final Boolean INFO_FLAG = true;
    public static final Boolean VERBOSE_FLAG = INFO_FLAG;
    public static final Boolean DEBUG_FLAG = VERBOSE_FLAG;
    public static final Boolean WARN_FLAG = DEBUG_FLAG;
    public static final Boolean ERROR_FLAG = WARN_FLAG;
    /**
     * Public and mutable: setting it to false silences every method here, and each of them then
     * returns -1.
     */
    public static boolean AppDebugFlag = true;

    /**
     * Returns what Log.d returns, the number of bytes written, or -1 when logging is off, so
     * callers can tell a skipped message from a written one.
     */
    public static int d(String tag, String message) {
        if ((DEBUG_FLAG) && (AppDebugFlag)) {
            return (Log.d(tag, message));
        } else {
            return (-1);
        }
    }

    public static int e(String tag, String message) {
        if ((ERROR_FLAG) && (AppDebugFlag)) {
            return (Log.e(tag, message));
        } else {
            return (-1);
        }
    }

    public static int i(String tag, String message) {
        if ((INFO_FLAG) && (AppDebugFlag)) {
            return (Log.i(tag, message));
        } else {
            return (-1);
        }
    }

    public static int v(String tag, String message) {
        if ((VERBOSE_FLAG) && (AppDebugFlag)) {
            return (Log.v(tag, message));
        } else {
            return (-1);
        }
    }

    /**
     * Logs only the throwable, with no message text.
     */
    public static int w(String tag, Throwable exception) {
        if ((WARN_FLAG) && (AppDebugFlag)) {
            return (Log.w(tag, exception));
        } else {
            return (-1);
        }
    }

    public static int w(String tag, String message) {
        if ((WARN_FLAG) && (AppDebugFlag)) {
            return (Log.w(tag, message));
        } else {
            return (-1);
        }
    }

    /**
     * Single-argument overloads use DEFAULT_TAG, so their output appears under that tag rather
     * than under the caller's own tag.
     */
    public static int d(String message) {
        if ((DEBUG_FLAG) && (AppDebugFlag)) {
            return (Log.d(DEFAULT_TAG, message));
        } else {
            return (-1);
        }
    }

    public static int e(String message) {
        if ((INFO_FLAG) && (AppDebugFlag)) {
            return (Log.e(DEFAULT_TAG, message));
        } else {
            return (-1);
        }
    }

    public static int i(String message) {
        if ((INFO_FLAG) && (AppDebugFlag)) {
            return (Log.i(DEFAULT_TAG, message));
        } else {
            return (-1);
        }
    }

    public static int v(String message) {
        if ((INFO_FLAG) && (AppDebugFlag)) {
            return (Log.v(DEFAULT_TAG, message));
        } else {
            return (-1);
        }
    }

    public static int w(String message) {
        if ((INFO_FLAG) && (AppDebugFlag)) {
            return (Log.w(DEFAULT_TAG, message));
        } else {
            return (-1);
        }
    }

    /**
     * Writes the message together with the throwable's stack trace at warning level.
     */
    public static int w(String tag, String message, Throwable exception) {
        if ((WARN_FLAG) && (AppDebugFlag)) {
            return (Log.w(tag, message, exception));
        } else {
            return (-1);
        }
    }

    public static int d(String tag, String message, Throwable exception) {
        if ((DEBUG_FLAG) && (AppDebugFlag)) {
            return (Log.d(tag, message, exception));
        } else {
            return (-1);
        }
    }

    public static int e(String tag, String message, Throwable exception) {
        if ((ERROR_FLAG) && (AppDebugFlag)) {
            return (Log.e(tag, message, exception));
        } else {
            return (-1);
        }
    }

    public static int i(String tag, String message, Throwable exception) {
        if ((INFO_FLAG) && (AppDebugFlag)) {
            return (Log.i(tag, message, exception));
        } else {
            return (-1);
        }
    }

    public static int v(String tag, String message, Throwable exception) {
        if ((VERBOSE_FLAG) && (AppDebugFlag)) {
            return (Log.v(tag, message, exception));
        } else {
            return (-1);
        }
    }
}
