/*
 * Stores widget geometry relative to the screen width so it can be redrawn at another canvas size.
 * The constructor divides every length and both centre coordinates by the screen width, and the
 * getters multiply them back by the width of the canvas asked about. Rotation passes through
 * unchanged.
 */
package ir.velsavan.iptv.model;

import android.content.Context;
import android.graphics.RectF;

import ir.velsavan.iptv.helper.ScreenUtils;

/**
 * Where a widget sits on a story: its centre and size as fractions of the width of the screen it
 * was placed on, and its rotation in degrees, so it can be placed again on a canvas of any width.
 */
public class StoryPositionObject {
    public double x;
    public double y;
    public double width;
    public double height;
    public double rotation;

    public StoryPositionObject(Context context, float centerX, float centerY, float width, float height, double rotation) {
        float screenWidth = ScreenUtils.getScreenWidth(context);
        this.x = centerX / screenWidth;
        // y is divided by the width, not the height, so it is not a 0 to 1 share of the height;
        // getRectPx undoes it by multiplying by the canvas width.
        this.y = centerY / screenWidth;
        this.width = width / screenWidth;
        this.height = height / screenWidth;
        this.rotation = rotation;
    }

    public float getWidthPx(Context context, float canvasWidth) {
        return (float) (width * canvasWidth);
    }

    public float getHeightPx(Context context, float canvasWidth) {
        return (float) (height * canvasWidth);
    }

    /** The unrotated box on a canvas of the given width, in pixels. */
    public RectF getRectPx(Context context, float canvasWidth) {
        float w = getWidthPx(context, canvasWidth);
        float h = getHeightPx(context, canvasWidth);
        float cx = (float) (x * canvasWidth);
        float cy = (float) (y * canvasWidth);
        // Centre minus and plus half the size; e.g. x 0.5 and width 0.2 on a 1000 px canvas gives
        // 400 to 600.
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }
}
