/*
 * Keeps one lazily created, synchronized instance holding an in-memory set of seen events.
 */
package ir.velsavan.iptv.tracking;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which events of which page the user has seen.
 */
public class RubinoEventTracker {
    private static RubinoEventTracker instance;
    private final Set<String> seen = new HashSet<>();

    public static synchronized RubinoEventTracker getInstance() {
        if (instance == null) {
            instance = new RubinoEventTracker();
        }
        return instance;
    }

    public synchronized void markEventSeen(String eventId, String profileId) {
        // Keys join profile and event ids with "/". Marking the same pair again leaves the set
        // unchanged.
        seen.add(profileId + "/" + eventId);
    }
}
