/*
 * Provides a lazily created single instance and a hook for settings changes whose body is empty.
 */
package ir.ralbefen.messenger.manager;

/**
 * Keeps this device's messenger data in step with the server and the user's settings.
 */
public class SyncManager {
    private static volatile SyncManager instance;

    /**
     * Double-checked locking: the volatile field publishes a fully built instance, and the null
     * check inside the lock keeps two racing threads from each creating one.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * The data (auto-download) settings changed. Nothing on this device downloads by them yet, so
     * there is nothing to bring in step.
     */
    public void onDataSettingsChanged() {
    }
}
