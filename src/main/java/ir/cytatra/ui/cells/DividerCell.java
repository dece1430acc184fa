/*
 * A view as wide as its parent allows and dp(16) + 1 high, with one line drawn across it at dp(8),
 * between the left and right padding, in Theme.dividerPaint.
 */
package ir.cytatra.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;

/** A thin line between rows, inside the padding. */
public class DividerCell extends View {
    public DividerCell(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 2 the cell is 33 px tall and the line sits at y = 16.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(16) + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(getPaddingLeft(), AndroidUtilities.dp(8), getWidth() - getPaddingRight(), AndroidUtilities.dp(8), Theme.dividerPaint);
    }
}
