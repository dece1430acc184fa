/*
 * Draws nothing until setScannerBorder supplies a width and a colour. After that, each onDraw
 * outlines one centred square with a stroke-only paint.
 */
package ir.velsavan.iptv.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * Marks the scan window over the camera picture: a centred square, two thirds of the shorter
 * side, framed with the scanner border.
 */
public class RGHViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScannerBorder border;

    public RGHViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setScannerBorder(ScannerBorder border) {
        this.border = border;
        // widthDp is turned into pixels through AndroidUtilities.dp, and invalidate makes the view
        // redraw with the new paint.
        paint.setStrokeWidth(AndroidUtilities.dp(border.widthDp));
        paint.setColor(getResources().getColor(border.colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (border == null) {
            return;
        }
        // On a 1080 by 1920 view, side is 720, left is 180 and top is 600, so the frame spans
        // 180..900 across and 600..1320 down.
        float side = Math.min(getWidth(), getHeight()) * 2 / 3f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
