package ir.velsavan.iptv.model;

/**
 * A virtual channel's survey item.
 */
public class VChannelItemSurvay {
}
