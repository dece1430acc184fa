/*
 * The answer holds one ChatUpdateObject for the channel's chat.
 */
package ir.velsavan.iptv.model;

public class JoinChannelActionOutput {
    public ChatUpdateObject chat_update;
}
