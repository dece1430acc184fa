/*
 * Identifies one member of one channel; the constructor takes the channel guid first, then the
 * member guid.
 */
package ir.velsavan.iptv.model.messenger;

public class GetChannelAdminAccessInput {
    public String channel_guid;
    public String member_guid;

    public GetChannelAdminAccessInput(String channel_guid, String member_guid) {
        this.channel_guid = channel_guid;
        this.member_guid = member_guid;
    }
}
