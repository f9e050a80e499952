/*
 * Stand-in for Google Analytics (its service is gone and its package is not served): trackers
 * that log the hits they are given.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * configResId names the tracker's XML settings; the stand-in sends nowhere, so it reads none.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
