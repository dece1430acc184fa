/*
 * Pairs a kind from TagType with the tag_id that picks the list or the request target.
 */
package ir.velsavan.iptv.model;

/**
 * Names the kind of object a list or request is about.
 */
public class TagObject {
    public TagType type;
    public String tag_id;

    public enum TagType {
        virtual_channel, vchannel_item, vod_film, tv_episode, tv_channel, aod_track, operator,
        course, large_banner, comment
    }
}
