package ir.velsavan.iptv.model.messenger;

/**
 * link of channel
 */
public class GetChannelLinkOutput {
    public String join_link;
}
