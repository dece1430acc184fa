/*
 * Builds FrameLayout and LinearLayout parameters from sizes and margins given in dp, converting
 * each through AndroidUtilities.dp. Every builder passes width and height through getSize, and the
 * richer overloads build on the simpler ones, so the negative-size rule holds everywhere.
 */
package ir.jallavan.ui.Components;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * Layout parameters in dp. A negative size is MATCH_PARENT (-1) or WRAP_CONTENT (-2) as given.
 */
public class LayoutHelper {
    private static int getSize(float size) {
        // Only negative values skip conversion; zero and positive values are treated as dp. For
        // example, width -1 stays -1 (MATCH_PARENT) and height 10 becomes dp(10) pixels. A
        // fractional height such as 2.5 is converted first and only then cast to int.
        return (int) (size < 0 ? size : AndroidUtilities.dp(size));
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
        // Margins are plain left, top, right and bottom values in dp, with no negative rule. They
        // do not flip in right-to-left layouts.
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return layoutParams;
    }

    /** Sizes in dp with a share (weight) of the free room. */
    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight) {
        // Reuses the plain overload and then sets the weight. A width of 0 with a weight lets the
        // share decide the size along the layout's axis.
        LinearLayout.LayoutParams params = createLinear(width, height);
        params.weight = weight;
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        // Builds the margin version first and adds gravity after, so both overloads share one
        // margin path.
        LinearLayout.LayoutParams layoutParams = createLinear(width, height, leftMargin, topMargin, rightMargin, bottomMargin);
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return layoutParams;
    }
}
