/*
 * Scales a count to thousands, millions or billions and cuts it to tenths, never rounding up, so
 * 1999 shows as "1.9K". rounded[0] must exist, because it is written on every call.
 */
package ir.jallavan.rghapp;

/**
 * Short count texts: 999, 1.2K, 15K, 3M.
 */
public class CountFormatter {
    private static final String[] UNITS = {"", "K", "M", "B"};

    /**
     * The count in at most three digits and a unit, with one decimal under ten (1234 is "1.2K");
     * rounded[0] gets the count the text stands for (1200).
     */
    public static String format(int count, int[] rounded) {
        int unit = 0;
        long scale = 1;
        while (unit < UNITS.length - 1 && count >= scale * 1000) {
            scale *= 1000;
            unit++;
        }
        long tenths = count * 10L / scale;
        rounded[0] = (int) (tenths * scale / 10);
        // 15000 gives tenths 150: too many digits for a decimal, so it shows as "15K". 2000 gives
        // tenths 20, a whole number, so it shows as "2K" rather than "2.0K".
        if (unit > 0 && tenths < 100 && tenths % 10 != 0) {
            return tenths / 10 + "." + tenths % 10 + UNITS[unit];
        }
        rounded[0] = (int) (tenths / 10 * scale);
        return tenths / 10 + UNITS[unit];
    }
}
