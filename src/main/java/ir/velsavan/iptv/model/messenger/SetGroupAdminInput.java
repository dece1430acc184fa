/*
 * Sets or unsets a group member as admin with a list of rights to grant; SetChannelAdminInput
 * shares its action enum.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;
import ir.velsavan.iptv.model.ChatObject;

public class SetGroupAdminInput {
    public String group_guid;
    public String member_guid;
    public AdminActionEnum action;
    public ArrayList<ChatObject.EnumSetGroupAdminAccess> access_list;

    public enum AdminActionEnum {
        SetAdmin, UnsetAdmin
    }
}
