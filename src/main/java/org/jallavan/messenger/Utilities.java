/*
 * Shared helpers: a serial background queue, one SecureRandom and an MD5 hex digest of strings.
 */
package org.jallavan.messenger;

import java.security.MessageDigest;

import ir.jallavan.rghapp.TaskQueue;

public class Utilities {
    /** The serial queue for work off the main thread that needs no queue of its own. */
    public static final TaskQueue globalQueue = new TaskQueue("globalQueue");
    public static final java.security.SecureRandom random = new java.security.SecureRandom();

    /**
     * The MD5 digest of the text as lowercase hex, or null when it can't be made.
     */
    public static String MD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            StringBuilder out = new StringBuilder();
            // The text's UTF-8 bytes are hashed. Each byte is masked to 0–255 and printed as two
            // hex digits, so -1 becomes "ff" and the result has 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
