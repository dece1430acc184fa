/*
 * Null-tolerant equality; when a is not null, a's equals decides.
 */
package ir.jallavan.rghapp.messenger.objects;

/**
 * Comparisons of values that may be missing.
 */
public class ObjectUtils {
    /** Both are equal; two missing values count as equal. */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
