/*
 * Plain fields; sticker_set_id links the sticker to a StickerSetObject, and file holds its inline
 * file.
 */
package ir.velsavan.iptv.model;

/**
 * One sticker of a set: its file and the emoji it stands for.
 */
public class StickerObject {
    public String sticker_id;
    public String sticker_set_id;
    public String emoji_character;
    public FileInlineObject file;
}
