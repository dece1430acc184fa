/*
 * The names are case-sensitive as written, so valueOf needs "vchannel_UGC" exactly.
 */
package ir.velsavan.iptv.enums;

/**
 * The kinds of panel object that are not films, tracks, apps or TV: a course's videos, virtual
 * channels and the items posted in them.
 */
public enum EnumContentType {
    course_item, virtual_channel, vchannel_post, vchannel_survay, vchannel_forecast, vchannel_UGC
}
