package ir.velsavan.iptv.model;

/**
 * A TV channel in the TV guide.
 */
public class TVChannelAbs {
}
