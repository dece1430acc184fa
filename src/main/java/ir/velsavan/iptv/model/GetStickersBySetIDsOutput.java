/*
 * The stickers of every set come in one list, to be grouped by the set each one names.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

/** The stickers of the sets asked for, each naming its set. */
public class GetStickersBySetIDsOutput {
    public ArrayList<StickerObject> stickers;
}
