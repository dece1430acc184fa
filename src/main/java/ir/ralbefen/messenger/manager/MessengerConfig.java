/*
 * Holds a single shared instance whose limits are public, mutable fields, read or changed by any
 * caller.
 */
package ir.ralbefen.messenger.manager;

/**
 * Limits of the messenger: the longest text one message carries, and the longest caption.
 */
public class MessengerConfig {
    private static final MessengerConfig instance = new MessengerConfig();

    public int textMaxLength = 4096;
    public int captionMaxLength = 1024;

    public static MessengerConfig getInstance() {
        return instance;
    }
}
