/*
 * Answer to adding group members, with the chat and message updates the change caused and the
 * group's info, next to the member list.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

import ir.velsavan.iptv.model.ChatUpdateObject;
import ir.velsavan.iptv.model.MessageUpdateObject;

public class AddGroupmembersOutput {
    /** The members as the group lists them now. */
    public ArrayList<InChatMember> added_in_chat_users;
    public ChatUpdateObject chat_update;
    public MessageUpdateObject message_update;
    public GroupInfoObject group;
}
