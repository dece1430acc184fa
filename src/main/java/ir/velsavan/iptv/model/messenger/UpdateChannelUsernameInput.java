/*
 * Asks to give a channel, named by guid, the username passed in.
 */
package ir.velsavan.iptv.model.messenger;

public class UpdateChannelUsernameInput {
    public String channel_guid;
    public String username;

    public UpdateChannelUsernameInput(String channel_guid, String username) {
        this.channel_guid = channel_guid;
        this.username = username;
    }
}
