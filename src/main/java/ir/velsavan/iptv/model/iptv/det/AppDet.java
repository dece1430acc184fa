package ir.velsavan.iptv.model.iptv.det;

/**
 * An app's details.
 */
public class AppDet {
}
