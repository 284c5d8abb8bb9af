/*
 * Forwards activity resume and pause to the events client as tasks on its worker thread; the other
 * lifecycle callbacks do nothing. Creating it marks the client's foreground tracking as enabled.
 */
package app.events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class EventsCallbacks implements Application.ActivityLifecycleCallbacks {

    public static EventsLogger logger = EventsLogger.INSTANCE;

    public EventsClient mClient = null;

    public EventsCallbacks(EventsClient client) {
        mClient = client;
        mClient.onCallbacksCreated();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // If the client reference has been cleared, the event is only logged as a warning and no
        // task is queued.
        if (mClient == null) {
            logger.warn("com.events.api.Callbacks", "Need to initialize Callbacks with EventsClient instance");
            return;
        }

        // The time is read on the calling thread before queuing, so the task carries the moment of
        // the lifecycle event rather than the moment the single worker gets to it.
        long time = System.currentTimeMillis();
        mClient.runOnWorkerThread(new ActivityResumedTask(mClient, time));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mClient == null) {
            logger.warn("com.events.api.Callbacks", "Need to initialize Callbacks with EventsClient instance");
            return;
        }

        long time = System.currentTimeMillis();
        mClient.runOnWorkerThread(new ActivityPausedTask(mClient, time));
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
