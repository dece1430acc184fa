/*
 * Names by guid the channel whose info is requested.
 */
package ir.velsavan.iptv.model.messenger;

public class GetChannelInfoInput2 {
    public String channel_guid;

    public GetChannelInfoInput2(String channel_guid) {
        this.channel_guid = channel_guid;
    }
}
