/*
 * Keeps the device passcode as a lowercase hex SHA-256 string, both in a static field and in the
 * "sharedConfig" preferences. The field is loaded when the class is first used, so
 * ApplicationLoader.applicationContext must already be set by then. Setting and checking both go
 * through the same hash.
 */
package ir.jallavan.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * Settings of this device that outlive the session: the passcode, kept only as its hash.
 */
public class SharedConfig {
    /** SHA-256 of the passcode, in hex; empty when no passcode is set. */
    public static String passcodeHash = preferences().getString("passcodeHash", "");

    private static SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("sharedConfig", Context.MODE_PRIVATE);
    }

    /**
     * Sets the passcode; null or empty removes it.
     */
    public static void setPasscode(String passcode) {
        // A null or empty passcode is stored as "", which checkPasscode treats as having no
        // passcode.
        passcodeHash = passcode == null || passcode.isEmpty() ? "" : hash(passcode);
        // The in-memory field changes first. apply() writes the preferences in the background and
        // does not wait for the disk.
        preferences().edit().putString("passcodeHash", passcodeHash).apply();
    }

    public static boolean checkPasscode(String passcode) {
        // With no passcode set, every input fails, including an empty one.
        return !passcodeHash.isEmpty() && passcode != null && passcodeHash.equals(hash(passcode));
    }

    private static String hash(String passcode) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(passcode.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Gives two lowercase hex digits per byte, so the result is always 64 characters
                // long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only wraps a checked exception
            // that getInstance declares.
            throw new IllegalStateException(e);
        }
    }
}
