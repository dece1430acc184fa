/*
 * Draws a full-width gap, filled with the theme's gray, that closes a list section.
 */
package ir.jallavan.rghapp;

import android.content.Context;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * The shadowed gap that closes a section of a list.
 */
public class ShadowCell extends View {
    public ShadowCell(Context context) {
        super(context);
        // The colour is read once when the cell is made, so a later theme change leaves existing
        // cells as they are.
        setBackgroundColor(Theme.getColor("windowBackgroundGray"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width is kept, but the height is forced to exactly 12 dp, whatever height
        // the parent offers.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(12), MeasureSpec.EXACTLY));
    }
}
