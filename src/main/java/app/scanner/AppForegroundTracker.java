/*
 * Infers whether the app is in the foreground from activity lifecycle callbacks and notifies
 * weakly held listeners on each change. A start or resume sets isForeground and dispatches
 * onForeground. A pause schedules a check two seconds later, while a stop cancels that check and
 * runs it at once. Background is reported only if the activity being checked is still
 * currentActivity, the last one started, so moving between two activities never reports
 * background. Configuration changes are ignored in every case. The lifecycle methods and the
 * delayed task share isForeground, currentActivity and pendingStopTask through one Handler.
 */
package app.scanner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.brilanex.app_sdk.loggers.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks
{

    /**
     * Set only in onActivityStarted; notifyBackgroundIfStopped compares against it so that
     * stopping an activity that has already been replaced does nothing.
     */
    public Activity currentActivity;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that builds the
     * tracker, which is where the delayed background check runs.
     */
    public Handler handler = new Handler();
    /**
     * Holds only the most recently scheduled pause check; each pause replaces it, and starts,
     * resumes and stops cancel it.
     */
    public Runnable pendingStopTask;

    public interface ListenerAction
    {
        void accept(ForegroundListener listener);
    }

    public static class ListenerList
    {
        /**
         * A copy-on-write list, so dispatch can iterate while removals happen, and a listener held
         * here can still be garbage collected.
         */
        public List<WeakReference<ForegroundListener>> listeners = new CopyOnWriteArrayList<>();

        public ListenerList()
        {
        }

        /**
         * Applies the action to every live listener in list order. An exception from one listener
         * is logged and the loop goes on to the next.
         */
        public void dispatch(ListenerAction listenerAction)
        {
            // Cleared references are collected first and removed after the loop rather than during
            // it, so the loop keeps its snapshot.
            CopyOnWriteArrayList dead = new CopyOnWriteArrayList<WeakReference<ForegroundListener>>();
            for (WeakReference<ForegroundListener> ref : listeners)
            {
                try
                {
                    ForegroundListener listener = ref.get();
                    if (listener != null)
                    {
                        listenerAction.accept(listener);
                    }
                    else
                    {
                        dead.add(ref);
                    }
                }
                catch (Exception e)
                {
                    Log.errorWithThrowable(TAG, "Listener threw exception!", e);
                }
            }
            // With no cleared references this call removes nothing.
            listeners.removeAll(dead);
        }
    }

    public interface ForegroundListener
    {
        void onForeground();

        void onBackground();
    }

    public interface CallbackMarker
    {
    }

    public static AppForegroundTracker instance;
    public static final String TAG = AppForegroundTracker.class.getName();

    public boolean isForeground;

    public ListenerList listeners = new ListenerList();

    public static ListenerAction foregroundAction = new ListenerAction()
    {
        @Override
        public void accept(ForegroundListener listener)
        {
            listener.onForeground();
        }
    };

    public static ListenerAction backgroundAction = new ListenerAction()
    {
        @Override
        public void accept(ForegroundListener listener)
        {
            listener.onBackground();
        }
    };

    public AppForegroundTracker()
    {
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // Recorded before the foreground check, so notifyBackgroundIfStopped always sees the
        // latest started activity.
        currentActivity = activity;

        // Cancels a pending pause check so that a quick switch between activities doesn't report
        // background.
        if (pendingStopTask != null)
        {
            handler.removeCallbacks(pendingStopTask);
        }
        // A recreation caused by a configuration change is skipped, and the isForeground flag
        // keeps the event from firing twice when start and resume both arrive.
        if (!isForeground && activity != null && !activity.isChangingConfigurations())
        {
            isForeground = true;
            listeners.dispatch(foregroundAction);
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        if (pendingStopTask != null)
        {
            handler.removeCallbacks(pendingStopTask);
        }
        if (!isForeground && activity != null && !activity.isChangingConfigurations())
        {
            isForeground = true;
            listeners.dispatch(foregroundAction);
        }
    }

    @Override
    public void onActivityPaused(final Activity activity)
    {

        // During a configuration change no check is scheduled, so rotation never reports
        // background.
        if (!activity.isChangingConfigurations())
        {
            // The activity is held weakly, so the delayed task doesn't keep it alive; if it has
            // been collected by then, get() returns null and the check does nothing.
            final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
            pendingStopTask = new Runnable()
            {
                @Override
                public void run()
                {

                    notifyBackgroundIfStopped(activityRef.get());
                }
            };
            // 2000 ms: if no start, resume or stop cancels the task within that time, the paused
            // activity is checked as though it had stopped.
            handler.postDelayed(pendingStopTask, 1000 * 2);
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        if (pendingStopTask != null)
        {
            handler.removeCallbacks(pendingStopTask);
        }
        // Runs the check immediately instead of waiting for the delayed task.
        notifyBackgroundIfStopped(activity);
    }

    public final void notifyBackgroundIfStopped(Activity activity)
    {
        // All four conditions must hold. For example, if A is paused, B starts and then A stops,
        // currentActivity is B, so stopping A dispatches nothing.
        if (isForeground && activity == currentActivity && activity != null && !activity.isChangingConfigurations())
        {
            isForeground = false;
            listeners.dispatch(backgroundAction);
        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {

    }

}
