/*
 * Holds a group's profile as the server sends it, and builds the member-count label that a screen
 * shows.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.FileInlineObject;

public class GroupInfoObject {
    public String group_guid;
    public String group_title;
    public String description;
    public int count_members;
    public FileInlineObject avatar_thumbnail;
    public boolean is_verified;
    /** Seconds a member waits between two messages; 0 for none. */
    public int slow_mode;
    public ChatHistoryForNewMembers chat_history_for_new_members;

    /** "N members", empty while the count is not known. */
    public String getMemberCountString() {
        // A count of 0 or less gives an empty string rather than a zero count; for 25 the label is
        // the formatted 25 followed by the word for members.
        return count_members > 0 ? ir.velsavan.iptv.helper.NumberFormatHelper.formatNumber(count_members) + " عضو" : "";
    }

    public enum ChatHistoryForNewMembers {
        Hidden, Visible
    }
}
