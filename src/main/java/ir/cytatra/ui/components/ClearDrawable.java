/*
 * Draws two white, round-capped diagonals 2dp thick crossing at the exact centre of its bounds,
 * each reaching dp(7) on either side of the centre, so the cross is about 14dp square inside a
 * 24dp intrinsic size. Alpha and colour filter go to the one paint, so both lines change together.
 */
package ir.cytatra.ui.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * A cross ("clear") drawn in the middle of its bounds.
 */
public class ClearDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClearDrawable() {
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(AndroidUtilities.dp(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The cross keeps its size when the bounds grow or shrink; it does not scale with them.
        int half = AndroidUtilities.dp(7);
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        canvas.drawLine(cx - half, cy - half, cx + half, cy + half, paint);
        canvas.drawLine(cx + half, cy - half, cx - half, cy + half, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return AndroidUtilities.dp(24);
    }

    @Override
    public int getIntrinsicHeight() {
        return AndroidUtilities.dp(24);
    }
}
