package ir.velsavan.iptv.model;

/**
 * A link the app can open.
 */
public class Link {
}
