/*
 * Writes each tracked notification as one log line under a fixed tag, through a single eagerly
 * created instance.
 */
package ir.velsavan.iptv.tracking;

import ir.velsavan.iptv.logging.AppLogger;

/**
 * Keeps a record of notifications of news outside the chats, by where they came from.
 */
public class NotificationEventTracker {
    public static final String SOURCE_NOTIFICATION = "notification";
    private static final NotificationEventTracker instance = new NotificationEventTracker();

    public static NotificationEventTracker getInstance() {
        return instance;
    }

    public void trackNotification(String title, String text, String link, int id, String source) {
        // Parts are joined with spaces, and a null part shows as "null" through string
        // concatenation.
        AppLogger.log("NotificationEventTracker", source + " " + id + " " + title + " " + text + " " + link);
    }
}
