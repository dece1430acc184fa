/*
 * Answer to saving a contact; the user and chat_update arrive next to the user_exist flag.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatUpdateObject;

public class AddAddressBookOutput {
    /** Whether the number belongs to a messenger user. */
    public boolean user_exist;
    public UserObject2 user;
    public ChatUpdateObject chat_update;
}
