/*
 * Returns the bot's info and chat object along with a long timestamp.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatObject;

public class GetBotInfoOutput {
    public BotInfoObject bot;
    public ChatObject chat;
    public long timestamp;
}
