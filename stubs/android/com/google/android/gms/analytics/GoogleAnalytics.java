// Stand-in for Google Analytics v4 (play-services-analytics, not served here): GoogleAnalytics.
// Hands out Trackers; sends nothing anywhere.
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

    /** Nothing is queued, so there is nothing to dispatch. */
    public void dispatchLocalHits() {
    }
}
