package ir.velsavan.iptv.model;

/**
 * A virtual channel in a list.
 */
public class VirtualChannelAbs {
}
