/*
 * Debug and error logging to logcat, both silenced by clearing enabled.
 */
package ir.velsavan.iptv.logging;

import android.util.Log;

/**
 * The app's logger; it writes to logcat.
 */
public class AppLogger {
    public static boolean enabled = true;

    public static void log(String tag, String message) {
        if (enabled) {
            // Concatenating with "" turns a null message into the text null.
            Log.d(tag, "" + message);
        }
    }

    public static void logException(Throwable e) {
        if (enabled) {
            Log.e("AppLogger", "exception", e);
        }
    }
}
