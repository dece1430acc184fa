/*
 * Answer to a channel ban, carrying the channel's info.
 */
package ir.velsavan.iptv.model.messenger;

public class BanChannelMemberOutput {
    public ChannelInfoObject channel;
}
