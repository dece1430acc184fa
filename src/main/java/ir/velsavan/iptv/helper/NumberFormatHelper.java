/*
 * Maps digits between ASCII and the Persian and Arabic-Indic digit sets by position: in each
 * ten-character string, the character at index n is the digit n.
 */
package ir.velsavan.iptv.helper;

/**
 * Converts digits between the Persian and Arabic scripts and ASCII.
 */
public class NumberFormatHelper {
    private static final String PERSIAN = "\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9";
    private static final String ARABIC = "\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669";

    /**
     * Persian or Arabic digits become ASCII digits; everything else is kept.
     */
    public static String toEnglishNumber(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // For example, the Persian or Arabic five is at index 5 and becomes '5'; a null text
            // throws NullPointerException.
            int i = PERSIAN.indexOf(c);
            if (i < 0) {
                i = ARABIC.indexOf(c);
            }
            out.append(i < 0 ? c : (char) ('0' + i));
        }
        return out.toString();
    }

    /**
     * ASCII digits become Persian digits; everything else is kept.
     */
    public static String format(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // The ASCII digit's value picks the Persian digit at that index.
            out.append(c >= '0' && c <= '9' ? PERSIAN.charAt(c - '0') : c);
        }
        return out.toString();
    }

    /** The count in Persian digits. */
    public static String formatNumber(int number) {
        // The minus sign is kept: -12 becomes a minus followed by the Persian 1 and 2.
        return format(String.valueOf(number));
    }

    /** One more of a count. */
    public static int incrementCount(int count) {
        return count + 1;
    }

    /** One less of a count, never below zero. */
    public static int decrementCount(int count) {
        // Zero stays zero.
        return Math.max(0, count - 1);
    }
}
