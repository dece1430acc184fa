/*
 * Holds a panel timestamp as raw text, read by Gson from its en_time key.
 */
package ir.privator.core.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * A time as the panel sends it; en_time is "yyyy/MM/dd HH:mm:ss", so such times compare as text.
 */
public class DateTime {
    @SerializedName("en_time")
    public String en_time;
}
