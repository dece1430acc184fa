/*
 * A blank view that always measures to the full width offered and a fixed dp(12) height, whatever
 * the parent's spec asks. It draws nothing itself.
 */
package ir.jallavan.ui.Cells;

import android.content.Context;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * The gap between two sections of a settings list.
 */
public class TextInfoCell extends View {
    public TextInfoCell(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(12), MeasureSpec.EXACTLY));
    }
}
