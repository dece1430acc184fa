/*
 * Formats times as text for display.
 */
package ir.velsavan.iptv.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts.
 */
public class DateHelper {
    /** The hour and minute of a time in milliseconds, e.g. "09:05". */
    public static String formatTimestamp(long millis) {
        // Locale.US keeps ASCII digits, and the device's default time zone applies; a new
        // formatter per call keeps it usable from any thread.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
    }
}
