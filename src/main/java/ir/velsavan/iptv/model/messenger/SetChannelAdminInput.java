/*
 * Sets or unsets a channel member as admin, reusing the group admin action enum with a list of
 * channel access rights.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;
import ir.velsavan.iptv.model.ChatObject;

public class SetChannelAdminInput {
    public String channel_guid;
    public String member_guid;
    public SetGroupAdminInput.AdminActionEnum action;
    public ArrayList<ChatObject.EnumSetChannelAdminAccess> access_list;
}
