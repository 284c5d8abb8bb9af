/*
 * Sends Google Analytics events and screen views to up to two trackers, a client one and a master
 * one. Both trackers live in static fields shared by every caller. initialize must run once with a
 * context before tracking. Each tracking call re-runs initialize with the stored context while
 * either tracker is still null. When Helper.isDebuggable reports true for the stored context, both
 * tracking methods log the hit and return without sending it.
 */
package com.android.viewerlib.utility;

import android.content.Context;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.helper.Helper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {
    private static final String TAG = Analytics.class.getName();
    private static Tracker clientTracker = null;
    private static Tracker masterTracker = null;
    /**
     * Context from the latest initialize call; the tracking methods reuse it for lazy
     * re-initialization and for the debuggable check.
     */
    private static Context mcontext;

    /**
     * Initialize the analytics trackers
     *
     * @param context context used to obtain the GoogleAnalytics instance
     */
    public static void initialize(Context context) {
        mcontext = context;
        GoogleAnalytics mAnalytics = GoogleAnalytics.getInstance(context);

        // Each tracker is created once per process; a later initialize with another context keeps
        // the trackers that already exist.
        if (clientTracker == null) {
            String clientAnalyticsTrackingId = Viewerlib.getInstance().getClientAnalyticsId();
            clientTracker = mAnalytics.newTracker(clientAnalyticsTrackingId);
        }

        if (masterTracker == null) {

            String masterTrackingId = Viewerlib.getInstance().getMasterAnalyticsId();
            RWViewerLog.i(TAG,"Debug Tracked master analytics Id>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + masterTrackingId);

            // The master tracker is optional: a null, empty or literal "null" (in any case) id
            // leaves it null, so master sends are simply skipped.
            if(null!=masterTrackingId && !masterTrackingId.isEmpty() && !masterTrackingId.equalsIgnoreCase("null")){
                masterTracker = mAnalytics.newTracker(masterTrackingId);
            }
        }
    }

    public static void trackEvent(String category, String action, String label, int opt_value) {
        try {
            // Either tracker missing triggers another initialize; if the master id stays unusable,
            // this happens on every call.
            if (clientTracker == null || masterTracker==null)
                initialize(mcontext);
            if(Helper.isDebuggable(mcontext)) {
                if (null != clientTracker)
                    RWViewerLog.i(TAG,"Debug Tracked Event Client >>>>>>>>>>>>>>>>>>"+"category= " + category + " action= "+ action + " label= " + label+ " opt_value= " + opt_value);
                if (null != masterTracker)
                    RWViewerLog.i(TAG,"Debug Tracked Event Master >>>>>>>>>>>>>>>>>>"+"category= " + category + " action= "+ action + " label= " + label+ " opt_value= " + opt_value);
                return;
            }
            // Build and send an Event.
            clientTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(opt_value).build());
            if (null != masterTracker)
                masterTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(opt_value).build());
        } catch (Exception e) {
            RWViewerLog.i(TAG, "EXCEPTION::" + e.toString());
        }
    }

    public static void trackPageView(String currentPage) {
        try {
            if (clientTracker == null || masterTracker == null)
                initialize(mcontext);

            if(Helper.isDebuggable(mcontext)) {
                if (null != clientTracker)
                    RWViewerLog.i(TAG,"Debug Tracked pageviews Client>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + currentPage);
                if (null != masterTracker)
                    RWViewerLog.i(TAG,"Debug Tracked pageviews Master>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + currentPage);
                return;
            }
            // The screen name is set on the tracker itself before the screen view is built, so it
            // also applies to later hits from that tracker.
            clientTracker.setScreenName(currentPage);
            clientTracker.send(new HitBuilders.ScreenViewBuilder().build());
            if (null != masterTracker) {
                masterTracker.setScreenName(currentPage);
                masterTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            RWViewerLog.i(TAG, "EXCEPTION::" + e.toString());
        }
    }


}
