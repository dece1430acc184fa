/*
 * Sets the rights every group member has by default; the constructor fills only the guid, so
 * access_list stays null until it is assigned.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;
import ir.velsavan.iptv.model.ChatObject;

public class SetGroupDefaultAccessInput {
    public String group_guid;
    public ArrayList<ChatObject.EnumSetGroupMemberAccess> access_list;

    public SetGroupDefaultAccessInput(String group_guid) {
        this.group_guid = group_guid;
    }
}
