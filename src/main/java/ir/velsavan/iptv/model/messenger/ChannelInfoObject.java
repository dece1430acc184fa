/*
 * A channel's description as the server sends it, with one helper that builds the member-count
 * label for display.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.FileInlineObject;

public class ChannelInfoObject {
    public String channel_guid;
    public String channel_title;
    public String description;
    public String username;
    public String share_url;
    public int count_members;
    public FileInlineObject avatar_thumbnail;
    public boolean is_verified;
    public boolean sign_messages;
    public ChannelTypeEnum channel_type;

    /** "N subscribers", empty while the count is not known. */
    public String getMemberCountString() {
        // The count goes through NumberFormatHelper before the fixed suffix is added; a count of
        // zero or less gives an empty string instead of a label.
        return count_members > 0 ? ir.velsavan.iptv.helper.NumberFormatHelper.formatNumber(count_members) + " مشترک" : "";
    }

    public enum ChannelTypeEnum {
        Private, Public
    }
}
