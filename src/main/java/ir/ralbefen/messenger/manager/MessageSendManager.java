/*
 * Keeps one process-wide set of keys for outgoing messages. Each key is the chat's guid and rnd
 * joined by a colon, held in a concurrent set so any thread may query it.
 */
package ir.ralbefen.messenger.manager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages on their way to the server, each named by its chat and its random id (rnd).
 */
public class MessageSendManager {
    private static final MessageSendManager instance = new MessageSendManager();
    private final Set<String> sending = ConcurrentHashMap.newKeySet();

    public static MessageSendManager getInstance() {
        return instance;
    }

    /**
     * Example: guid g and rnd 7 look up the key g:7.
     */
    public boolean isSending(String objectGuid, int rnd) {
        return sending.contains(objectGuid + ":" + rnd);
    }
}
