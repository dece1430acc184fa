/*
 * Returns the affected user's chat update after a block or unblock.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatUpdateObject;

public class SetBlockUserOutput2 {
    /** The blocked or unblocked user's chat, as it is now. */
    public ChatUpdateObject chat_update;
}
