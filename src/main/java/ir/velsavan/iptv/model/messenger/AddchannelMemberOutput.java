/*
 * Answer to adding channel members: the channel's info and the members that were added.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

public class AddchannelMemberOutput {
    public ChannelInfoObject channel;
    public ArrayList<InChatMember> added_in_chat_members;
}
