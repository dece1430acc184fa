/*
 * Names by guid the channel that a remove request deletes.
 */
package ir.velsavan.iptv.model.messenger;

public class RemoveChannelInput {
    public String channel_guid;

    public RemoveChannelInput(String channel_guid) {
        this.channel_guid = channel_guid;
    }
}
