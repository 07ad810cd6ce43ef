/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics): play-services-analytics needs
 * play-services-analytics-impl, which isn't served, and analytics reporting can't be had here. Hits go to the
 * log only.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** A tracker; its configuration resource is not read, since nothing is reported. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
