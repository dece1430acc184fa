/*
 * Stores one listener and nothing more; the constructor's flag is not kept.
 */
package ir.velsavan.iptv.fragment.messanger;

/**
 * Holds the listener a list's search would call once typing has settled. The searches that make
 * one start their work themselves, so nothing calls the listener yet.
 */
public class Debouncer {
    private Listener listener;

    public interface Listener {
        void onDebounce();
    }

    /** onMainThread: whether the listener is to be called on the main thread. */
    public Debouncer(boolean onMainThread) {
    }

    /**
     * Each call replaces the stored listener.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
