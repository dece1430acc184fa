/*
 * Returns the removed group's or channel's chat update after the removal.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatUpdateObject;

public class RemoveGroupOrChannelOutput {
    public ChatUpdateObject chat_update;
}
