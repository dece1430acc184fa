/*
 * One banner entry: an image URL string and a Link, which Gson reads from "image_url" and "link".
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.model.Link;

public class BannerAbsOutput {

    @SerializedName("image_url")
    public String image_url;
    @SerializedName("link")
    public Link link;
}
