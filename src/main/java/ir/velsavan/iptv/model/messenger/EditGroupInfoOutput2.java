/*
 * Returns the resulting GroupInfoObject together with a chat update and a message update.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatUpdateObject;
import ir.velsavan.iptv.model.MessageUpdateObject;

public class EditGroupInfoOutput2 {

    public GroupInfoObject group;
    public ChatUpdateObject chat_update;
    public MessageUpdateObject message_update;

}
