package ir.velsavan.iptv.model.messenger;

/**
 * The live broadcast a Live message carries; the message row only checks that there is one.
 */
public class LiveDataObject {
}
