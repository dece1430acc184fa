/*
 * Reads the platform's ANDROID_ID secure setting through the context's content resolver and
 * returns it as the device's identifier.
 */
package ir.privator.core.helper;

import android.content.Context;
import android.provider.Settings;

/**
 * What identifies this device to the panel.
 */
public class DeviceHelper {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
