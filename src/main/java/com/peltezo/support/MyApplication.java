package com.peltezo.support;

import android.app.Application;

import com.peltezo.utils.SessionStores;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

    private String TAG = getClass().getSimpleName();
    private static MyApplication mInstance;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    synchronized public Tracker getGoogleAnalyticsTracker() {
        return AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.PRODUCTION);
    }

    /***
     * Tracking screen view.
     *
     * @param screenName screen name to be tracked
     */
    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();

        // Set screen name.
        t.setScreenName(screenName);
        // Set user_id.
        t.set("&uid", SessionStores.getUserId(this));
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Applies to hits sent after this call, not to the screen view just sent.
        t.enableAdvertisingIdCollection(true);
        // Sends queued hits now instead of waiting for the periodic dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    /***
     * Tracking event
     *
     * @param category event category
     * @param action   action of the event
     * @param label    label
     */
    public void trackEvent(String category, String action, String label) {
        Tracker t = getGoogleAnalyticsTracker();

        // The user id is set on the shared tracker, so it also stays on later hits.
        t.set("&uid", SessionStores.getUserId(this));

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).setLabel(label).build());
    }

    /**
     * To track the exceptions.
     *
     * @param e exception
     */
    public void trackException(Exception e) {
        // A null exception is ignored; the others are reported as non-fatal.
        if (e != null) {
            Tracker t = getGoogleAnalyticsTracker();
            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(this, null) // Context
                                    .getDescription(Thread.currentThread().getName(), // Current Thread Name
                                            e))
                    .setFatal(false) // Reported as a non-fatal exception.
                    .build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // getInstance returns null until this runs.
        mInstance = this;

        // Trackers must be initialised before getInstance(); the get call then creates the
        // production tracker up front.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.PRODUCTION);
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The listener is a static field, so each call replaces the previous listener for the
        // whole app.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
