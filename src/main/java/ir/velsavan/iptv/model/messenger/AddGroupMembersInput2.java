/*
 * Same shape as the channel version: a group guid plus a list that the constructor seeds with one
 * member guid.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

public class AddGroupMembersInput2 {
    public String group_guid;
    public ArrayList<String> member_guids = new ArrayList<>();

    public AddGroupMembersInput2(String group_guid, String member_guid) {
        this.group_guid = group_guid;
        member_guids.add(member_guid);
    }
}
