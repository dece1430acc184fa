/*
 * Draws an endless spinner. Each onDraw paints the whole track circle, then a 90-degree arc
 * starting at angle, moves angle on by 6 degrees and asks for another frame, so the view keeps
 * redrawing for as long as it is drawn. setColors and setStrokeSize only change the paints and the
 * diameter; the stroke width stays at the Paint default until setStrokeSize is called.
 */
package ir.velsavan.iptv.UIView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * A turning two-coloured ring: a track in the second colour and an arc in the first.
 */
public class ArcProgressView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int diameter = AndroidUtilities.dp(32);
    /**
     * Start of the arc in degrees, kept within 0 to 359 by the modulo in onDraw.
     */
    private float angle;

    public ArcProgressView(Context context) {
        super(context);
        arcPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStyle(Paint.Style.STROKE);
    }

    public void setColors(int arcColor, int trackColor) {
        arcPaint.setColor(arcColor);
        trackPaint.setColor(trackColor);
        invalidate();
    }

    /** The ring's inner diameter and its thickness, in dp. */
    public void setStrokeSize(int inner, int thickness) {
        diameter = AndroidUtilities.dp(inner);
        arcPaint.setStrokeWidth(AndroidUtilities.dp(thickness));
        trackPaint.setStrokeWidth(AndroidUtilities.dp(thickness));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres a diameter-sized square in the view: for a width of 100 px and a diameter of 64
        // px, x is 18.
        float x = (getMeasuredWidth() - diameter) / 2f;
        float y = (getMeasuredHeight() - diameter) / 2f;
        rect.set(x, y, x + diameter, y + diameter);
        canvas.drawOval(rect, trackPaint);
        canvas.drawArc(rect, angle, 90, false, arcPaint);
        // At 6 degrees per frame, a full turn takes 60 frames; the modulo keeps angle from growing
        // without bound.
        angle = (angle + 6) % 360;
        // Asking for the next frame from inside onDraw is what keeps the ring turning.
        postInvalidateOnAnimation();
    }
}
