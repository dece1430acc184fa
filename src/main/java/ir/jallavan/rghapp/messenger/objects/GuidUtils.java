/*
 * Compares two guid strings, treating two nulls as equal.
 */
package ir.jallavan.rghapp.messenger.objects;

/**
 * Comparisons of guids.
 */
public class GuidUtils {
    /** Both guids are the same; two missing guids count as the same. */
    public static boolean sameGuid(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
