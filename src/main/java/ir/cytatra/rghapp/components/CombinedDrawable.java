/*
 * Draws a background stretched over its bounds and then an icon over it, either stretched too
 * (full size) or centred at a fixed or intrinsic size and moved by the offsets. The bounds of both
 * drawables are set anew on every draw, so setFullsize, setIconSize and bounds changes take effect
 * at the next draw. Alpha goes to both layers, a colour filter only to the icon.
 */
package ir.cytatra.rghapp.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A background with an icon over it: the icon centred at its own (or the set) size, or filling
 * the bounds when full-size.
 */
public class CombinedDrawable extends Drawable {
    private final Drawable background;
    private final Drawable icon;
    /**
     * Offsets in pixels added to the centred icon position; they are ignored in full-size mode.
     */
    private int left;
    private int top;
    /**
     * Zero means the icon's intrinsic size is used for that side.
     */
    private int iconWidth;
    private int iconHeight;
    private boolean fullSize;

    public CombinedDrawable(Drawable background, Drawable icon) {
        this(background, icon, 0, 0);
    }

    public CombinedDrawable(Drawable background, Drawable icon, int leftOffset, int topOffset) {
        this.background = background;
        this.icon = icon;
        this.left = leftOffset;
        this.top = topOffset;
    }

    public void setFullsize(boolean value) {
        fullSize = value;
    }

    public void setIconSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }
        if (icon == null) {
            return;
        }
        if (fullSize) {
            icon.setBounds(bounds);
        } else {
            int w = iconWidth != 0 ? iconWidth : icon.getIntrinsicWidth();
            int h = iconHeight != 0 ? iconHeight : icon.getIntrinsicHeight();
            // Centring example: 100 × 100 bounds from 0, a 24 × 24 icon and a left offset of 4
            // give x = 50 − 12 + 4 = 42, so the icon spans 42 to 66.
            int x = bounds.centerX() - w / 2 + left;
            int y = bounds.centerY() - h / 2 + top;
            icon.setBounds(x, y, x + w, y + h);
        }
        icon.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        // The background's size wins when there is one; -1 means no intrinsic size, as Drawable
        // defines it.
        return background != null ? background.getIntrinsicWidth() : icon != null ? icon.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return background != null ? background.getIntrinsicHeight() : icon != null ? icon.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (background != null) {
            background.setAlpha(alpha);
        }
        if (icon != null) {
            icon.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The background keeps its own colours; only the icon is tinted.
        if (icon != null) {
            icon.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
