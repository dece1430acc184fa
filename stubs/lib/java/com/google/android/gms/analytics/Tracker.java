// Stand-in for Google Analytics' Tracker (see GoogleAnalytics.java): sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
