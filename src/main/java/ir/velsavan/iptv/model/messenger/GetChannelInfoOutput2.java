/*
 * Returns the channel's chat object and channel info with a timestamp.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatObject;

public class GetChannelInfoOutput2 {
    public ChatObject chat;
    public ChannelInfoObject channel;
    public long timestamp;
}
