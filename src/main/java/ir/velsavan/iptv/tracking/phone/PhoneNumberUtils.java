/*
 * Reduces a typed phone number to plain ASCII digits.
 */
package ir.velsavan.iptv.tracking.phone;

/**
 * Phone numbers as typed into a phone book.
 */
public class PhoneNumberUtils {
    /**
     * The number's digits (any script's digits as ASCII), without spaces, dashes or brackets; a
     * leading '+' stays when keepPlus is set. Null for null.
     */
    public static String normalize(String number, boolean keepPlus) {
        if (number == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // Character.digit accepts decimal digits of any script, so each is rewritten as its
            // ASCII digit; letters and all other marks are dropped.
            int digit = Character.digit(c, 10);
            if (digit >= 0) {
                out.append((char) ('0' + digit));
            } else if (c == '+' && keepPlus && out.length() == 0) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
