/*
 * Converts dp to pixels with the display density, and derives widths and column counts of tiles
 * and grids from the screen's width.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;

import ir.velsavan.iptv.model.ListInput;

/**
 * Screen sizes.
 */
public class DimensionHelper {
    public static float dpToPx(Context context, float dp) {
        // For example, 600dp at density 2.0 is 1200px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The widest a channel post is drawn: the screen's width, at most 600dp. */
    public static int getPostMaxWidth(Context context) {
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        // On a 1080px-wide screen at density 3.0, 600dp is 1800px, so the result is 1080.
        return Math.min(screen, (int) dpToPx(context, 600));
    }

    /** The width of a tile of the list's kind (a channel item's tile is 110dp). */
    public static int getItemWidth(Context context, ListInput listInput) {
        return (int) dpToPx(context, 110);
    }

    /** The image's height of a tile of the list's kind (channel items are square). */
    public static int getItemImageHeight(Context context, ListInput listInput) {
        return getItemWidth(context, listInput);
    }

    public static int getItemImageWidth(Context context, ListInput listInput) {
        return getItemWidth(context, listInput);
    }

    /** How many cells of the given width fit across the screen; at least one. */
    public static int calculateNoOfColumns(Context context, int itemWidth) {
        // Integer division, e.g. 1080px / 330px is 3 columns; an itemWidth of 0 throws
        // ArithmeticException.
        return Math.max(1, context.getResources().getDisplayMetrics().widthPixels / itemWidth);
    }

    /** The width of each of the given number of columns across the screen, less the space between. */
    public static int calculateItemWidthBasedOnColumns(Context context, int columns, int space) {
        // For example, 1080px in 3 columns with space 10 gives 350; columns of 0 throws
        // ArithmeticException.
        return context.getResources().getDisplayMetrics().widthPixels / columns - space;
    }
}
