/*
 * A TLObject carrying a media base, a sticker set and its stickers; the sticker list starts empty
 * rather than null.
 */
package ir.jallavan.rghapp.messenger.objects;

import ir.velsavan.iptv.model.StickerObject;
import ir.velsavan.iptv.model.StickerSetObject;
import ir.velsavan.iptv.model.messenger.TLObject;

import java.util.ArrayList;

public class StickerMessage extends TLObject {
    public MediaBase media;
    public ArrayList<StickerObject> stickers = new ArrayList<>();
    public StickerSetObject stickerSet;

}
