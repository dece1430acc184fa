/*
 * Request naming a channel, one member, and whether to set or lift the ban; its fields are
 * assigned directly.
 */
package ir.velsavan.iptv.model.messenger;

public class BanChannelMemberInput {
    public String channel_guid;
    public String member_guid;
    public ActionEnum action;

    /** Set removes the member and keeps them out; Unset lets them back. */
    public enum ActionEnum {
        Set, Unset
    }
}
