/*
 * User-content item whose two flags say whether photos, videos or both may be sent; both default
 * to false.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

/**
 * A virtual channel's call for the users' own photos (rec_image) and videos (rec_video).
 */
public class VChannelItemUGC extends VChannelItemDet {
    @SerializedName("rec_image")
    public boolean rec_image;
    @SerializedName("rec_video")
    public boolean rec_video;
}
