// Stand-in for Google Analytics (play-services-analytics: only its shell is served, without the
// client, play-services-analytics-impl): gives trackers that send nothing.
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

    /** A tracker for the configuration in the given XML resource. */
    public Tracker newTracker(int configResId) {
        // The resource id is ignored; Google Analytics reads the tracker's settings from it.
        return new Tracker();
    }
}
