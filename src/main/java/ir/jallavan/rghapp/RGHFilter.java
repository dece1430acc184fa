/*
 * Holds a story's colour filter and output placement. Its filter type indexes a table of
 * saturation, contrast and brightness values. The Next getters read the neighbouring filter in the
 * swipe direction, so a renderer can blend the current look with the one a swipe would reach.
 * Placement, trimming, rotation and overlay are written by RGHFilterBuilder through
 * package-visible fields, and read through the getters.
 */
package ir.jallavan.rghapp;

/**
 * A story's look: one of eleven colour filters (saturation, contrast and brightness), the filter
 * a swipe leads to next (in the swipe's direction), and where the media sits in the output frame.
 */
public class RGHFilter implements Cloneable {
    public static final int OUTPUT_WIDTH = 720;
    public static final int OUTPUT_HEIGHT = 1280;

    /**
     * The order of these constants must match the rows of VALUES, because each getter indexes the
     * table by ordinal.
     */
    public enum FilterType {None, BlackAndWhite, Greish, Happy, Dark, BuenosAires, Tokyo, Menegol, Cold, Pinky, Sepia}

    /** Saturation, contrast and brightness of each filter, in FilterType's order. */
    private static final float[][] VALUES = {
            {1f, 1f, 0f}, {0f, 1.1f, 0f}, {0.3f, 0.9f, 0.02f}, {1.4f, 1.1f, 0.05f}, {0.9f, 1.3f, -0.12f},
            {1.2f, 0.9f, 0.04f}, {0.8f, 1.2f, -0.03f}, {1.3f, 1.2f, 0f}, {0.7f, 1f, 0.03f}, {1.2f, 0.95f, 0.08f}, {0.2f, 1.05f, 0.06f}};

    public int filterUiIndicator;
    public boolean reverseOrder;
    private FilterType filterType = FilterType.None;
    boolean imageMedia;
    int orientation;
    RGHFilterBuilder.Overlay overlay;
    long trimStart;
    long trimEnd;
    int xPos;
    int yPos;
    int width;
    int height;
    float rotation;

    /** The filter, and whether the swipe that chose it went the other way (right). */
    public void setFilterType(FilterType type, boolean reverseOrder) {
        this.filterType = type;
        this.reverseOrder = reverseOrder;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public float getSaturation() {
        return VALUES[filterType.ordinal()][0];
    }

    public float getContrast() {
        return VALUES[filterType.ordinal()][1];
    }

    public float getBrightness() {
        return VALUES[filterType.ordinal()][2];
    }

    /**
     * The index wraps around the eleven rows. Going forward from None (0) gives (0 + 1) % 11 = 1,
     * which is BlackAndWhite. Going in reverse adds n - 1, so (0 + 10) % 11 = 10 gives Sepia, and
     * from Sepia forward gives (10 + 1) % 11 = 0, which is None.
     */
    private float[] next() {
        int n = VALUES.length;
        return VALUES[(filterType.ordinal() + (reverseOrder ? n - 1 : 1)) % n];
    }

    public float getSaturationNext() {
        return next()[0];
    }

    public float getContrastNext() {
        return next()[1];
    }

    public float getBrightnessNext() {
        return next()[2];
    }

    public boolean isImageMedia() {
        return imageMedia;
    }

    public boolean isTrimEnabled() {
        // Trimming is on only when the end is after the start. The default 0 to 0, or any range
        // whose end is at or before its start, leaves it off.
        return trimEnd > trimStart;
    }

    public long getTrimStart() {
        return trimStart;
    }

    public long getTrimEnd() {
        return trimEnd;
    }

    public int getOutputScaleWidth() {
        return width;
    }

    public int getOutputScaleHeight() {
        return height;
    }

    public int getxPosInContainer() {
        return xPos;
    }

    public int getyPosInContainer() {
        return yPos;
    }

    /** The media's rotation: its own orientation plus the turn the user gave it. */
    public float getRotationAngle() {
        // The two angles simply add, so a picture with EXIF orientation 90 that the user turned 45
        // more reports 135.
        return orientation + rotation;
    }

    @Override
    public RGHFilter clone() {
        try {
            // Object.clone copies each field. The overlay is shared by reference, but its fields
            // are final, so neither copy can change it.
            return (RGHFilter) super.clone();
        } catch (CloneNotSupportedException e) {
            // RGHFilter implements Cloneable, so this branch cannot be reached.
            throw new AssertionError(e);
        }
    }
}
