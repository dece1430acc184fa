/*
 * Virtual channel summary read by Gson; default_view says whether its items open as tiles or as a
 * list.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A virtual channel in a list.
 */
public class VirtualChannelAbs extends PresenterItem {
    /**
     * Gson maps the JSON strings "tile" and "list" onto these constants by name.
     */
    public enum EnumViewType {tile, list}

    @SerializedName("vchannel_id")
    public String vchannel_id;
    @SerializedName("title")
    public String title;
    @SerializedName("image_url")
    public String image_url;
    @SerializedName("default_view")
    public EnumViewType default_view;
}
