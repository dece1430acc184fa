package ir.velsavan.iptv.model.iptv.abs;

/**
 * An app of the app store in a list.
 */
public class AppAbs {
}
