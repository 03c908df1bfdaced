/*
 * Stand-in for the analytics SDK's Tracker: send() logs the hit it was given (tag "Tracker")
 * instead of sending it to the analytics service.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String _trackingId;

    Tracker(String trackingId) {
        _trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", _trackingId + " " + hit);
    }
}
