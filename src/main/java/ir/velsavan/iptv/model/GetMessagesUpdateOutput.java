/*
 * The outer class only holds OldStateException. It is a checked exception, so callers must catch
 * it or declare it.
 */
package ir.velsavan.iptv.model;

public class GetMessagesUpdateOutput {
    /** The state sent is too old for updates: everything must be fetched again. */
    public static class OldStateException extends Exception {
    }
}
