package ir.velsavan.iptv.helper;

import android.content.Context;

/**
 * Screen sizes.
 */
public class DimensionHelper {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
