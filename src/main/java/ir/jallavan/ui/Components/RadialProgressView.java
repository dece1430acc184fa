/*
 * Draws a 270-degree arc centred in the view and turns it a step each frame. onDraw both draws and
 * schedules the next draw, so the arc keeps spinning as long as the view keeps being drawn.
 */
package ir.jallavan.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * An indeterminate spinner: an arc that turns while the view is shown.
 */
public class RadialProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int size = AndroidUtilities.dp(40);
    private float angle;

    public RadialProgressView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AndroidUtilities.dp(3));
        paint.setColor(0xff527da3);
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** The spinner's diameter in pixels. */
    public void setSize(int value) {
        size = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the arc's square inside the measured area. setSize only redraws and never
        // remeasures, so a size larger than the view makes the square overhang it.
        float x = (getMeasuredWidth() - size) / 2f;
        float y = (getMeasuredHeight() - size) / 2f;
        rect.set(x, y, x + size, y + size);
        canvas.drawArc(rect, angle, 270, false, paint);
        // Advances six degrees per frame and wraps at 360: from 354 the next start angle is 0.
        angle = (angle + 6) % 360;
        postInvalidateOnAnimation();
    }
}
