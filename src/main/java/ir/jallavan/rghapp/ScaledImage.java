/*
 * Holds the path of a saved, scaled picture together with its width and height in pixels.
 */
package ir.jallavan.rghapp;

/**
 * A picture saved at a smaller size: where it is, and its size in pixels.
 */
public class ScaledImage {
    public String path;
    public int width;
    public int height;
}
