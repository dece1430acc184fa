/*
 * Plain fields; update_time is kept as a string, not a number.
 */
package ir.velsavan.iptv.model;

/**
 * A set of stickers; update_time changes whenever its stickers do.
 */
public class StickerSetObject {
    public String sticker_set_id;
    public String title;
    public String update_time;
}
