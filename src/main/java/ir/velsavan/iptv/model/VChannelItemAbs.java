package ir.velsavan.iptv.model;

/**
 * A virtual channel's item in a list.
 */
public class VChannelItemAbs {
}
