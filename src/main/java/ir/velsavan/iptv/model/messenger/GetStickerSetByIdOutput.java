/*
 * The set's metadata and its sticker list arrive as two separate fields.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

import ir.velsavan.iptv.model.StickerObject;
import ir.velsavan.iptv.model.StickerSetObject;

/** A sticker set with its stickers. */
public class GetStickerSetByIdOutput {
    public StickerSetObject sticker_set;
    public ArrayList<StickerObject> stickers;
}
