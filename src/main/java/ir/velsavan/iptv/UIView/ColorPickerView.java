/*
 * Builds a horizontally scrolling row: first a transparent outlined circle that asks the listener
 * to pick a colour from the screen, then one filled circle per given colour. A tap on a colour
 * rings it through setColor and then tells the listener. setColor replaces every circle's
 * drawable, giving the thick stroke to circles whose colour equals the given one and the thin
 * stroke to the rest. circles and colors share indices, so setColor relies on colors staying the
 * same after createView.
 */
package ir.velsavan.iptv.UIView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * The story editor's colour row: the eyedropper, then a circle per colour; the chosen colour's
 * circle is ringed.
 */
public class ColorPickerView {
    public interface Listener {
        void onPickFromScreen();

        void onColorSelected(int color);
    }

    public HorizontalScrollView rootView;
    /** The row's height in pixels. */
    public int viewHeight;
    /**
     * One view per entry of colors, in the same order; the view at index i is drawn in
     * colors.get(i).
     */
    private final ArrayList<View> circles = new ArrayList<>();
    private ArrayList<Integer> colors;

    /** A row of the colours, spacingDp apart, as wide as the screen. */
    public void createView(Activity activity, ArrayList<Integer> colors, int spacingDp, int screenWidth, Listener listener) {
        this.colors = colors;
        int size = AndroidUtilities.dp(28);
        // The circle size plus the row's top and bottom padding.
        viewHeight = size + AndroidUtilities.dp(16);
        rootView = new HorizontalScrollView(activity);
        rootView.setHorizontalScrollBarEnabled(false);
        rootView.setMinimumWidth(screenWidth);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // spacingDp sets both the outer side padding and, below, the left margin of each colour
        // circle; the dropper gets no margin beyond the padding.
        row.setPadding(AndroidUtilities.dp(spacingDp), AndroidUtilities.dp(8), AndroidUtilities.dp(spacingDp), AndroidUtilities.dp(8));
        rootView.addView(row);
        View dropper = new View(activity);
        dropper.setBackground(circle(Color.TRANSPARENT, false));
        dropper.setOnClickListener(v -> listener.onPickFromScreen());
        row.addView(dropper, new LinearLayout.LayoutParams(size, size));
        for (int color : colors) {
            View circle = new View(activity);
            circle.setBackground(circle(color, false));
            circle.setOnClickListener(v -> {
                // Rings the circle before the listener runs, so the row already shows the choice
                // when the listener is told.
                setColor(color);
                listener.onColorSelected(color);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = AndroidUtilities.dp(spacingDp);
            row.addView(circle, params);
            circles.add(circle);
        }
    }

    private static GradientDrawable circle(int color, boolean selected) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        // Selected and unselected circles differ only in stroke width, 4 against 2 passed to
        // AndroidUtilities.dp.
        d.setStroke(AndroidUtilities.dp(selected ? 4 : 2), Color.WHITE);
        return d;
    }

    /** Rings the colour's circle, if the row has it. */
    public void setColor(int color) {
        for (int i = 0; i < circles.size(); i++) {
            // The Integer is unboxed, so equal values match. Every circle with that value is
            // ringed, and a colour not in the row, such as one taken with the dropper, leaves all
            // circles thin.
            circles.get(i).setBackground(circle(colors.get(i), colors.get(i) == color));
        }
    }
}
