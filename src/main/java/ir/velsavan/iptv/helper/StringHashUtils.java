/*
 * Wraps String.hashCode, so a null text throws NullPointerException.
 */
package ir.velsavan.iptv.helper;

/**
 * A number that tags a text: the same text always gives the same number.
 */
public class StringHashUtils {
    public static int hash(String text) {
        return text.hashCode();
    }
}
