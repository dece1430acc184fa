/*
 * Turns a time in seconds into the shortest text a list row needs, choosing a date pattern by
 * comparing the time's calendar fields with the current moment in the device's default zone and
 * locale.
 */
package ir.jallavan.rghapp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Short time texts for lists.
 */
public class TimeFormatter {
    /**
     * A time in seconds since 1970: "14:05" today, "3 Mar" earlier this year, "2019/03/03" before
     * that, and "" for none (0 or less).
     */
    public static String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        // Seconds become the milliseconds Date expects, so 1,700,000,000 s becomes
        // 1,700,000,000,000 ms.
        Date date = new Date(time * 1000);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // The year is compared first, because DAY_OF_YEAR alone would match the same day number in
        // another year.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy/MM/dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "d MMM";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
