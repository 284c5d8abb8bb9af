/*
 * Passes warnings and errors to Android's Log under the caller's tag; INSTANCE is the shared
 * logger.
 */
package app.events;

import android.util.Log;

/**
 * The events client's log.
 */
public class EventsLogger {
    public static final EventsLogger INSTANCE = new EventsLogger();

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }
}
