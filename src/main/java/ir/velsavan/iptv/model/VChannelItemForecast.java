package ir.velsavan.iptv.model;

/**
 * A virtual channel's forecast item.
 */
public class VChannelItemForecast {
}
