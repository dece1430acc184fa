/*
 * Post item adding its comments tag; liked_messages starts as an empty list, so a reply without it
 * leaves it empty rather than null.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A virtual channel's post: the tag of its comments' list and the comments the user liked.
 */
public class VChannelItemPost extends VChannelItemDet {
    @SerializedName("comments")
    public TagObject comments;
    @SerializedName("liked_messages")
    public ArrayList<String> liked_messages = new ArrayList<>();
}
