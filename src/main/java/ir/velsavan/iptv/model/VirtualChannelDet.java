package ir.velsavan.iptv.model;

/**
 * A virtual channel's details.
 */
public class VirtualChannelDet {
}
