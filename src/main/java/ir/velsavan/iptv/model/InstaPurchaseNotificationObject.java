/*
 * Getters turn the raw fields into what a notification row shows: a wrapped post to open, a post
 * picture and a text that are never null, and a formatted time. The image of the page itself comes
 * back unchanged from full_thumbnail_url.
 */
package ir.velsavan.iptv.model;

import ir.jallavan.rghapp.TimeFormatter;

/**
 * A notification that a post on sale was bought: its text and time, the post, the page it belongs
 * to, and the picture shown beside it.
 */
public class InstaPurchaseNotificationObject {
    public String post_profile_id;
    public Rubino.PostObjectFromServer post;
    public String text;
    public long create_time;
    public String full_thumbnail_url;

    /** The post, to open; null for none. */
    public RubinoPostObject getPostObject() {
        if (post == null) {
            return null;
        }
        // Builds a new RubinoPostObject on every call, so two calls never return the same object.
        RubinoPostObject postObject = new RubinoPostObject();
        postObject.setPost(post);
        return postObject;
    }

    /** The post's picture; "" for none. */
    public String getPostImageUrl() {
        return post != null && post.full_thumbnail_url != null ? post.full_thumbnail_url : "";
    }

    public String getText() {
        return text != null ? text : "";
    }

    /** When it happened, as a list shows a time. */
    public String getPersianDate() {
        // Formats create_time anew on each call; nothing is cached.
        return TimeFormatter.formatTime(create_time);
    }

    /**
     * Unlike getPostImageUrl, this can return null.
     */
    public String getUserImageUrl() {
        return full_thumbnail_url;
    }
}
