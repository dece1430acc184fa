/*
 * Null-tolerant equality: a null first argument never reaches equals, and two nulls count as
 * equal.
 */
package ir.velsavan.iptv.helper;

/**
 * Text comparisons that accept null.
 */
public class StringHelper {
    /** Both null, or equal. */
    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
