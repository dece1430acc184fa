/*
 * A TLObject grouping a media base, a sticker set, its stickers and untyped extras. Both lists
 * start empty rather than null.
 */
package ir.jallavan.rghapp.messenger.objects;

import ir.velsavan.iptv.model.StickerObject;
import ir.velsavan.iptv.model.StickerSetObject;
import ir.velsavan.iptv.model.messenger.TLObject;

import java.util.ArrayList;

public class StickerBundle extends TLObject {
    public MediaBase media;
    public ArrayList<Object> extras = new ArrayList<>();
    public ArrayList<StickerObject> stickers = new ArrayList<>();
    public StickerSetObject stickerSet;

}
