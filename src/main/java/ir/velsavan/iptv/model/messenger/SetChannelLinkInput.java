/*
 * Names by guid the channel whose join link is to be set.
 */
package ir.velsavan.iptv.model.messenger;

public class SetChannelLinkInput {
    public String channel_guid;

    public SetChannelLinkInput(String channel_guid) {
        this.channel_guid = channel_guid;
    }
}
