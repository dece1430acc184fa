/*
 * Returns the user and the chat update after a profile change.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatUpdateObject;

/**
 * The user as now stored, and the change of the user's chat with themself, if any.
 */
public class UpdateProfileOutput {
    public UserObject2 user;
    public ChatUpdateObject chat_update;
}
