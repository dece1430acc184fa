/*
 * Paints a flat grid background: the bounds are filled with one colour, then evenly spaced
 * vertical and horizontal lines are drawn over it. The cell size and the line width are
 * density-scaled, so the grid keeps the same physical size across screens.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import ir.jallavan.messenger.AndroidUtilities;

public class GridBackgroundDrawable extends Drawable {
    private Paint backgroundPaint;
    private Paint linePaint;

    public GridBackgroundDrawable() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xFFDED7D6);

        linePaint = new Paint();
        linePaint.setColor(0xFFC6BFBE);
        linePaint.setStrokeWidth(AndroidUtilities.dp(1));

    }

    @Override
    public void draw(Canvas canvas) {
        // The fill has to come first so that the lines are painted on top of it.
        canvas.drawRect(getBounds(), backgroundPaint);

        // Grid cell size; lines are drawn after every full cell
        int E = AndroidUtilities.dp(9);

        // Integer division counts only complete cells. If dp(9) is 18 px at a density of 2 and the
        // bounds are 100 px wide, col is 5 and lines fall at left+18, 36, 54, 72 and 90, with no
        // line closing the 10 px remainder.
        int col = getBounds().width() / E;
        int row = getBounds().height() / E;

        int sx = getBounds().left;
        int sy = getBounds().top;

        for (int i = 0; i < col; i++) {
            float x = (E * (i + 1)) + sx;
            canvas.drawLine(x, sy, x, sy + getBounds().height(), linePaint);
        }

        for (int i = 0; i < row; i++) {
            float  y = (E * (i + 1)) + sy;
            canvas.drawLine(sx, y, sx + getBounds().width(), y, linePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getIntrinsicWidth() {
        return 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return 0;
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
