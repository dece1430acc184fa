/*
 * Request to add members to a channel. The constructor starts the guid list with exactly one
 * member, and more guids can be appended to it afterwards.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

public class AddChannelMemberInput {
    public String channel_guid;
    public ArrayList<String> member_guids = new ArrayList<>();

    public AddChannelMemberInput(String channel_guid, String member_guid) {
        this.channel_guid = channel_guid;
        member_guids.add(member_guid);
    }
}
