// Stand-in for Google Analytics v4 (play-services-analytics, not served here): Tracker.
// Sends nothing; it only keeps its fields and the last hit in memory so a test can read them.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private Map<String, String> lastHit;

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public synchronized void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public synchronized void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    public synchronized String get(String key) {
        return fields.get(key);
    }

    public synchronized void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : "0");
    }

    /** The hit is the tracker's fields overlaid with the built hit; it goes nowhere. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(fields);
        merged.putAll(hit);
        lastHit = merged;
    }

    /** Stand-in only: the last hit passed to send(), or null. */
    public synchronized Map<String, String> getLastHit() {
        return lastHit == null ? null : new HashMap<>(lastHit);
    }
}
