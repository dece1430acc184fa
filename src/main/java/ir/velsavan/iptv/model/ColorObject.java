package ir.velsavan.iptv.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

/**
 * A colour the panel sends, as "#RRGGBB" or "#AARRGGBB".
 */
public class ColorObject {
    @SerializedName("hex")
    public String hex;

    public int getColor() {
        return Color.parseColor(hex);
    }
}
