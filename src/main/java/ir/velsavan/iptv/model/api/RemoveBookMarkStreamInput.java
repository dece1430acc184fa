/*
 * The field is bookmarkId in Java but bookmark_id in the JSON.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Drops a mark from a stream.
 */
public class RemoveBookMarkStreamInput {
    @SerializedName("bookmark_id")
    public String bookmarkId;
}
