/*
 * Reads the screen's size in pixels and the system bars' heights, and converts pixels to dp.
 */
package ir.velsavan.iptv.helper;

import android.app.Activity;
import android.content.Context;

/**
 * The screen's size and the status bar's height.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The system status bar's height, 0 where the system names none. */
    public static int getStatusBarHeight(Activity activity) {
        // Looked up by name among the system's own resources; getIdentifier gives 0 when there is
        // no such dimen.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whether the screen is taller than 16:9, as on devices whose content reaches under the bars. */
    public static boolean isFullScreenDevice() {
        android.util.DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        // Compares the long side × 9 with the short side × 16 in integers: 2340x1080 gives 21060 >
        // 17280, true; 1920x1080 gives 17280 on both sides, equal, so false. It uses the system
        // display, so no context is needed.
        return Math.max(metrics.widthPixels, metrics.heightPixels) * 9 > Math.min(metrics.widthPixels, metrics.heightPixels) * 16;
    }

    /** The system navigation bar's height, 0 where the system names none. */
    public static int getNavigationBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Pixels in dp, rounded. */
    public static int pxToDp(Context context, int px) {
        // Divided as float before rounding: 301px at density 2.0 is 150.5, so 151.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
