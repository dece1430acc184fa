package ir.jallavan.rghapp;

import android.content.Context;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * A 12dp gap between sections of a list, drawn by its background.
 */
public class ShadowCell extends View {
    public ShadowCell(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(12), MeasureSpec.EXACTLY));
    }
}
