/*
 * Keeps a blank strip across the full width it is offered. The strip's height defaults to dp(8)
 * and can be changed with setHeight.
 */
package ir.jallavan.ui.Cells;

import android.content.Context;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * A blank row that only keeps space.
 */
public class EmptyCell extends View {
    private int height = AndroidUtilities.dp(8);

    public EmptyCell(Context context) {
        super(context);
    }

    public void setHeight(int value) {
        height = value;
        // Changing the field alone would not resize the view, so requestLayout makes the parent
        // measure again and onMeasure picks up the new height, given in pixels.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are forced to EXACTLY, so wrap-content or unspecified requests from the
        // parent are ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
