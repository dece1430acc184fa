package ir.velsavan.iptv.model;

/**
 * A virtual channel's post.
 */
public class VChannelItemPost {
}
