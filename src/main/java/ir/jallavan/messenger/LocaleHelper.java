/*
 * Turns Android string resources into text through the shared application context, and builds a
 * duration string by joining the nonzero hour, minute and second parts with spaces.
 */
package ir.jallavan.messenger;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;

public class LocaleHelper {
    public static boolean enabled = true;

    // Formats a number of seconds as localized hours, minutes and seconds
    public static String formatDuration(int totalSeconds) {
        if (totalSeconds <= 0) {
            // Zero or negative input yields the zero-seconds string rather than an empty result.
            return "" + getFormattedString(R.string.seconds, 0);
        }
        int hours = totalSeconds / 3600;
        // Example: 3725 gives 1 hour, 2 minutes and 5 seconds, while 3600 gives only the hours
        // part because zero parts are skipped.
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        StringBuilder stringBuilder = new StringBuilder();
        if (hours > 0) {
            stringBuilder.append(getFormattedString(R.string.hours, Integer.valueOf(hours)));
        }
        if (minutes > 0) {
            // A space is added only when an earlier part exists, so the result never starts with a
            // space.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(' ');
            }
            stringBuilder.append(getFormattedString(R.string.minute, Integer.valueOf(minutes)));
        }
        if (seconds > 0) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(' ');
            }
            stringBuilder.append(getFormattedString(R.string.seconds, Integer.valueOf(seconds)));
        }
        return stringBuilder.toString();
    }

    public static CharSequence getFormattedString(int resId, Object... args) {
        // Resolves through the global application context, which must be set before any call.
        return ApplicationLoader.applicationContext.getString(resId, args);
    }

    public static String getString(int resId) {
        return ApplicationLoader.applicationContext.getString(resId);
    }

    public static String getStringFor(String key, int resId) {
        return "" + getString(resId);
    }
}
