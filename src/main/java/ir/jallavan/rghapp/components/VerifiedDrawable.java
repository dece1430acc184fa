/*
 * Draws a gradient-filled circle over its bounds with a three-point white check stroke, every size
 * taken from the current bounds.
 */
package ir.jallavan.rghapp.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The badge beside a verified name: a round seal shaded from one colour to the other, with a
 * white check.
 */
public class VerifiedDrawable extends Drawable {
    private final int startColor;
    private final int endColor;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint check = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerifiedDrawable(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        check.setColor(0xffffffff);
        check.setStyle(Paint.Style.STROKE);
        check.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Made again on each draw from the current bounds, running diagonally from top-left to
        // bottom-right.
        fill.setShader(new LinearGradient(b.left, b.top, b.right, b.bottom, startColor, endColor, Shader.TileMode.CLAMP));
        // The radius is half the width, so the circle fills the bounds' width.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), b.width() / 2f, fill);
        // A 24 px badge gets a 3 px check stroke.
        check.setStrokeWidth(b.width() / 8f);
        Path path = new Path();
        // The check's points are fractions of the bounds, so it scales with the badge.
        path.moveTo(b.left + b.width() * 0.28f, b.top + b.height() * 0.52f);
        path.lineTo(b.left + b.width() * 0.45f, b.top + b.height() * 0.68f);
        path.lineTo(b.left + b.width() * 0.72f, b.top + b.height() * 0.36f);
        canvas.drawPath(path, check);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both paints so seal and check fade together.
        fill.setAlpha(alpha);
        check.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        check.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle stay clear.
        return PixelFormat.TRANSLUCENT;
    }
}
