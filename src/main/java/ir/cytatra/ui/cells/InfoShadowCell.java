/*
 * A blank view dp(24) high that takes the width it is offered and draws nothing itself.
 */
package ir.cytatra.ui.cells;

import android.content.Context;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;

/** The gap under the last section of a list; its background draws the shadow. */
public class InfoShadowCell extends View {
    public InfoShadowCell(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec's size whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(24));
    }
}
