/*
 * Declares a readiness check and a visibility notice for list rows to implement.
 */
package ir.velsavan.iptv.fragment.rubino;

/**
 * A list row that wants to know when it is the one in view (e.g. to start its video).
 */
public interface VisibilityAwareView {
    boolean isReadyToNotify();

    void notifyVisible();
}
