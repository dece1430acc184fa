package ir.velsavan.iptv.model.messenger;

/**
 * The base of the objects kept about messages, stickers and their media.
 */
public class TLObject {
}
