/*
 * Answer to removing a contact: the user and the chat update that follows.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatUpdateObject;

public class DeleteContactOutput {
    public UserObject2 user;
    public ChatUpdateObject chat_update;
}
