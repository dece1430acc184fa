/*
 * Formats amount strings with thousands separators and keeps a leading minus sign in front.
 */
package ir.velsavan.iptv.presenters;

/**
 * Price texts.
 */
public class PriceHelper {
    /** The whole amount in the text with its thousands separated by commas: "12500" gives "12,500". */
    public static String normalize(String amount) {
        String digits = amount.trim();
        boolean negative = digits.startsWith("-");
        if (negative) {
            digits = digits.substring(1);
        }
        StringBuilder out = new StringBuilder();
        // A comma goes before each index whose count of remaining digits is a multiple of three:
        // "-1234567" gives "-1,234,567". Null input throws at trim.
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append(',');
            }
            out.append(digits.charAt(i));
        }
        return (negative ? "-" : "") + out;
    }
}
