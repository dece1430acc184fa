/*
 * Fills one RGHFilter through setters that write its package-visible fields, then hands out copies
 * through build. Setters may be called in any order and each one overwrites its earlier value.
 * Fields that are never set keep RGHFilter's defaults: no filter, zero position, size, rotation
 * and time range, and no overlay.
 */
package ir.jallavan.rghapp;

/**
 * Collects what a story's output is made of (media kind and orientation, overlay picture, time
 * range, where the media sits and its size and rotation) and builds an RGHFilter of it.
 */
public class RGHFilterBuilder {
    /** A picture drawn over the media: its file, size and place. */
    public static class Overlay {
        public final String filePath;
        public final int width;
        public final int height;
        public final int x;
        public final int y;

        public Overlay(String filePath, int width, int height, int x, int y) {
            this.filePath = filePath;
            this.width = width;
            this.height = height;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Every setter writes into this single instance, and build copies it. The instance itself
     * never leaves the builder.
     */
    private final RGHFilter filter = new RGHFilter();

    public void setImageMedia(boolean imageMedia) {
        filter.imageMedia = imageMedia;
    }

    public void setOrientation(int orientation) {
        filter.orientation = orientation;
    }

    public void setOverlay(Overlay overlay) {
        filter.overlay = overlay;
    }

    /**
     * Nothing is checked here. An end at or before the start simply leaves RGHFilter.isTrimEnabled
     * false.
     */
    public void setTimeRange(long startMs, long endMs) {
        filter.trimStart = startMs;
        filter.trimEnd = endMs;
    }

    public void setPosition(int x, int y) {
        filter.xPos = x;
        filter.yPos = y;
    }

    public void setSize(int width, int height) {
        filter.width = width;
        filter.height = height;
    }

    /**
     * This rotation is added to the orientation given to setOrientation when the filter reports
     * getRotationAngle.
     */
    public void setRotation(float rotation) {
        filter.rotation = rotation;
    }

    /** A filter with what was set so far; later changes to the builder don't touch it. */
    public RGHFilter build() {
        // Because each call clones, build may be called repeatedly, and later setter calls change
        // only filters built afterwards.
        return filter.clone();
    }
}
