/*
 * The ids sit in a Set, so each sticker set is asked for only once.
 */
package ir.velsavan.iptv.model;

import java.util.Set;

public class GetStickersBySetIDsInput {
    public Set<String> sticker_set_ids;
}
