/*
 * The constructor sets only channel_guid; search_text and start_id stay null unless they are
 * assigned.
 */
package ir.velsavan.iptv.model.messenger;

public class GetChannelMembersInput {
    public String channel_guid;
    public String search_text;
    public String start_id;

    public GetChannelMembersInput(String channel_guid) {
        this.channel_guid = channel_guid;
    }
}
