/*
 * Keeps a process-wide instance that creates Google Analytics trackers lazily and caches one per
 * Target. initialize must run before getInstance, which otherwise throws IllegalStateException.
 * Calling initialize again replaces the instance and drops its cached trackers. Every entry point
 * is synchronized, so concurrent first calls still create a single tracker per target.
 */
package com.peltezo.support;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * One Google Analytics tracker per target, made on first use.
 */
public final class AnalyticsTrackers {

    public enum Target {
        PRODUCTION
    }

    /**
     * The analytics property of the production app.
     */
    private static final String PRODUCTION_TRACKING_ID = "UA-0000000-1";

    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context, so a long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        // Each target is given a tracker for PRODUCTION_TRACKING_ID; PRODUCTION is the only
        // Target.
        if (!mTrackers.containsKey(target)) {
            mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(PRODUCTION_TRACKING_ID));
        }
        return mTrackers.get(target);
    }
}
