/*
 * One comment as Gson reads it from JSON: the author's user_name and the text.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * A comment in a comment list: who wrote it and what.
 */
public class Comment {
    @SerializedName("user_name")
    public String user_name;
    @SerializedName("text")
    public String text;
}
