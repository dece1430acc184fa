package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

import ir.velsavan.iptv.model.StickerSetObject;

public class GetStickersOutput {
    public ArrayList<StickerSetObject> sticker_sets;
}
