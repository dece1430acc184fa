/*
 * Records a picture's pixel width and height, a size value, and the path of its file on the
 * device.
 */
package ir.jallavan.rghapp;

/**
 * A picture's size, and where its file is on this device.
 */
public class PhotoSizeInfo {
    public int width;
    public int height;
    public long size;
    public String path;
}
