// Stand-in for Firebase Crash Reporting (not served): what the app logs goes to the device log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void logcat(int level, String tag, String message) {
        Log.println(Math.max(level, Log.VERBOSE), tag, message);
    }

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
