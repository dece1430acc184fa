package ir.velsavan.iptv.model;

import ir.velsavan.iptv.model.iptv.super_classes.ChannelAbs;

/**
 * A TV channel in the TV guide.
 */
public class TVChannelAbs extends ChannelAbs {
}
