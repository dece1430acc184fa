package org.jallavan.messenger;

/**
 * Records and plays the user's voice messages on this device.
 */
public class RGHMediaHelper {
    private static final RGHMediaHelper instance = new RGHMediaHelper();
    private boolean recording;

    public static RGHMediaHelper getInstance() {
        return instance;
    }

    public boolean isRecording() {
        return recording;
    }
}
