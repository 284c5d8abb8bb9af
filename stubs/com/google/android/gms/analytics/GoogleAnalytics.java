/*
 * Replacement for Google Analytics v4 (play-services-analytics; its classes, in play-services-analytics-impl, are
 * not served here), with the members the reader library calls. It sends nothing: each tracker keeps the hits
 * it is given in this process, in order, so a test reads them back through Tracker.getHits().
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
