/*
 * Starts the screen the intent describes from the given context, passing both through unchanged.
 */
package ir.privator.core.helper;

import android.content.Context;
import android.content.Intent;

/**
 * Opens screens.
 */
public class ActivityHelper {
    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
