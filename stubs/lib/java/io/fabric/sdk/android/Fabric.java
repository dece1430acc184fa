// Stand-in for Fabric (not served): starting it with its kits does nothing; no crash report is sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
