/*
 * Gson fills a programme's list entry, related section, send_message flag and description; the
 * class itself is not Parcelable, though its abs is.
 */
package ir.velsavan.iptv.model.iptv.det;

import com.google.gson.annotations.SerializedName;
import ir.velsavan.iptv.model.iptv.abs.TVEpisodeAbs;

/**
 * A TV programme's details.
 */
public class TVEpisodeDet {
    @SerializedName("abs")
    public TVEpisodeAbs abs;
    @SerializedName("related")
    public TagDet related;
    @SerializedName("send_message")
    public boolean send_message;
    @SerializedName("description")
    public String description;
}
