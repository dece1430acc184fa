/*
 * Returns the resulting ChannelInfoObject together with a chat update and a message update.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatUpdateObject;
import ir.velsavan.iptv.model.MessageUpdateObject;

public class EditChannelInfoOutput2 {

    public ChannelInfoObject channel;
    public ChatUpdateObject chat_update;
    public MessageUpdateObject message_update;

}
