package ir.velsavan.iptv.model;

/**
 * A set of stickers.
 */
public class StickerSetObject {
}
