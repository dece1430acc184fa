/*
 * A PresenterItem filled once from a VChannelItemAbs. It reads item.post only when post is not
 * null, and takes name from item.title in every case.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * The row above a channel post: the channel's image, the item's title and the post's date.
 */
public class ImageNameTime extends PresenterItem {
    public String imageUrl;
    public String name;
    public String time;

    public ImageNameTime(VChannelItemAbs item) {
        // A missing post leaves both imageUrl and time null instead of throwing a
        // NullPointerException.
        imageUrl = item.post != null ? item.post.owner_url : null;
        name = item.title;
        time = item.post != null ? item.post.date : null;
    }
}
