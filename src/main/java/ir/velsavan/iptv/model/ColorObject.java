/*
 * Turns a stored hex text into an Android colour integer.
 */
package ir.velsavan.iptv.model;

import android.graphics.Color;

/**
 * A plain chat background colour, as the server sends it: "RRGGBB".
 */
public class ColorObject {
    public String color;

    public int getColor() {
        // "ff0000" becomes "#ff0000" and red; null or malformed text makes parseColor throw
        // IllegalArgumentException.
        return Color.parseColor("#" + color);
    }
}
