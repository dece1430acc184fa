/*
 * Returns whether the username could be set, with the channel's info.
 */
package ir.velsavan.iptv.model.messenger;

public class UpdateChannelUsernameOutput {
    public StatusEnum status;
    public ChannelInfoObject channel;

    /** UsernameExist: another chat holds the name. */
    public enum StatusEnum {
        OK, UsernameExist
    }
}
