// Stand-in for Google Analytics v4 (play-services-analytics, not served here): Tracker.
// Sends nothing and keeps nothing: no one reads a hit here.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker(String trackingId) {
    }

    public void setScreenName(String screenName) {
    }

    public void set(String key, String value) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    /** The hit goes nowhere. */
    public void send(Map<String, String> hit) {
    }
}
