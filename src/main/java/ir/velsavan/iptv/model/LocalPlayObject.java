/*
 * Holds the path, set once by the constructor.
 */
package ir.velsavan.iptv.model;

/**
 * A video on the device to be played: its path.
 */
public class LocalPlayObject {
    public String path;

    public LocalPlayObject(String path) {
        this.path = path;
    }
}
