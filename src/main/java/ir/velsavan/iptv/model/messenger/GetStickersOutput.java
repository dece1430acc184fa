/*
 * One page of sticker sets; while has_continue is true, next_start_id goes into the next request's
 * start_id.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

import ir.velsavan.iptv.model.StickerSetObject;

public class GetStickersOutput {
    public ArrayList<StickerSetObject> sticker_sets;
    public String next_start_id;
    public boolean has_continue;
}
