/*
 * Returns the channel's join link as the link request produced it.
 */
package ir.velsavan.iptv.model.messenger;

public class SetChannelLinkOutput {
    public String join_link;
}
