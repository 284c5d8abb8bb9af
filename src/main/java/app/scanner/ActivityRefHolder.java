/*
 * Pairs a listener list with a weak activity reference and tags the pair with the tracker's empty
 * marker interface.
 */
package app.scanner;

import java.lang.ref.WeakReference;

public class ActivityRefHolder implements AppForegroundTracker.CallbackMarker
{
    public final AppForegroundTracker.ListenerList listenerList;
    public final WeakReference activityRef;

    public ActivityRefHolder(AppForegroundTracker.ListenerList listenerList, WeakReference activityRef)
    {
        this.listenerList = listenerList;
        this.activityRef = activityRef;
    }
}
