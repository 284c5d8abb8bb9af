package com.android.viewerlib.utility;

/** Download-path log lines; they go to the library's log. */
public class RemoteLogger {
    public static void r(String message) {
        RWViewerLog.i("RemoteLogger", message);
    }
}
