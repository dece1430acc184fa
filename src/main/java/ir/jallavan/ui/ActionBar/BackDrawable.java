/*
 * Draws the back or close glyph as anti-aliased 2dp lines in a 24dp square. The shape is chosen
 * once at construction; alpha and colour filter act on the one paint, so a tint from the bar
 * changes the white lines.
 */
package ir.jallavan.ui.ActionBar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * The back arrow of an action bar; when closed it draws a cross instead.
 */
public class BackDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean close;

    public BackDrawable(boolean close) {
        this.close = close;
        // White by default, so a colour filter that multiplies gives the tint colour itself.
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(AndroidUtilities.dp(2));
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().centerX();
        float cy = getBounds().centerY();
        // Half the glyph's width, 8dp, so a 16dp mark sits centred in the 24dp bounds.
        float r = AndroidUtilities.dp(8);
        if (close) {
            // The two diagonals of a 16dp square make the cross.
            canvas.drawLine(cx - r, cy - r, cx + r, cy + r, paint);
            canvas.drawLine(cx - r, cy + r, cx + r, cy - r, paint);
        } else {
            // A horizontal shaft, then two 45° strokes from its left end to the top and bottom,
            // give an arrow pointing left.
            canvas.drawLine(cx - r, cy, cx + r, cy, paint);
            canvas.drawLine(cx - r, cy, cx, cy - r, paint);
            canvas.drawLine(cx - r, cy, cx, cy + r, paint);
        }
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
        // Reported as translucent, since only the thin lines are opaque and the rest shows
        // through.
        return PixelFormat.TRANSLUCENT;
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
