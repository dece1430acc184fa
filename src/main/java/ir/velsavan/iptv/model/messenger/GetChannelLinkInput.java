/*
 * Names by guid the channel whose join link is requested.
 */
package ir.velsavan.iptv.model.messenger;

public class GetChannelLinkInput {
    public String channel_guid;

    public GetChannelLinkInput(String channel_guid) {
        this.channel_guid = channel_guid;
    }
}
