/*
 * Full virtual channel data read by Gson, which wraps the summary in object_abs and adds what the
 * channel page needs.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A virtual channel's details: its summary, description, colours, followers (and whether the user
 * is one), the posts the user liked and the tag of its items' list.
 */
public class VirtualChannelDet extends PresenterItem {
    @SerializedName("object_abs")
    public VirtualChannelAbs object_abs;
    @SerializedName("description")
    public String description;
    @SerializedName("back_color")
    public ColorObject back_color;
    @SerializedName("text_color")
    public ColorObject text_color;
    @SerializedName("count_follower")
    public int count_follower;
    @SerializedName("is_following")
    public boolean is_following;
    /**
     * Starts empty, so a reply without liked posts gives an empty list, not null.
     */
    @SerializedName("liked_posts")
    public ArrayList<String> liked_posts = new ArrayList<>();
    /**
     * The Java name differs from the JSON key items_tag; Gson uses the annotation, so renaming the
     * field does not change the key.
     */
    @SerializedName("items_tag")
    public TagObject itemsTag;
}
