/*
 * Summary of a virtual channel item, read from JSON by Gson and shown through the presenter layer
 * as a VChannelItemAbs row.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.enums.EnumVChannelItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A virtual channel's item in a list: its kind, image and post; the channel's image is copied on
 * it before its page opens.
 */
public class VChannelItemAbs extends PresenterItem {
    @SerializedName("item_id")
    public String item_id;
    @SerializedName("type")
    public EnumVChannelItemType vChannelItemType;
    @SerializedName("title")
    public String title;
    @SerializedName("image_url")
    public String image_url;
    /**
     * Has no SerializedName, so Gson maps it by its own field name, image_url_Channel.
     */
    public String image_url_Channel;
    @SerializedName("post")
    public VChannelItemDet.PostObject post;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.VChannelItemAbs;
    }
}
