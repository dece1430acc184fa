/*
 * valueOf accepts only these exact spellings, such as "UGC".
 */
package ir.velsavan.iptv.enums;

/**
 * The kinds of item a virtual channel holds: a post, a survey, a forecast, or a call for the
 * users' own photos and videos.
 */
public enum EnumVChannelItemType {
    post, survey, forecast, UGC
}
