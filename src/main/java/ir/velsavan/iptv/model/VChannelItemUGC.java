package ir.velsavan.iptv.model;

/**
 * A virtual channel's user-sent item.
 */
public class VChannelItemUGC {
}
