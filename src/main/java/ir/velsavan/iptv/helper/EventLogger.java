/*
 * Writes a user event to the app log under the tag "event", as the name and value joined by a
 * colon.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;

import ir.velsavan.iptv.logging.AppLogger;

/**
 * Records what the user did (an event's name and value) in the app's log.
 */
public class EventLogger {
    public static void logEvent(Context context, String name, String value) {
        AppLogger.log("event", name + ": " + value);
    }
}
