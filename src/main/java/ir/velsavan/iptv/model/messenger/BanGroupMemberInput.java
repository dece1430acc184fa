/*
 * Request naming a group, one member and a Set or Unset action, all given at construction. The
 * channel version has the same fields but no constructor.
 */
package ir.velsavan.iptv.model.messenger;

public class BanGroupMemberInput {
    public String group_guid;
    public String member_guid;
    public ActionEnum action;

    public BanGroupMemberInput(String group_guid, String member_guid, ActionEnum action) {
        this.group_guid = group_guid;
        this.member_guid = member_guid;
        this.action = action;
    }

    /** Set removes the member and keeps them out; Unset lets them back. */
    public enum ActionEnum {
        Set, Unset
    }
}
