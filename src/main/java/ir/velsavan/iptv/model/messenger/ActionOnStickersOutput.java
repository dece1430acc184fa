/*
 * Answer to a sticker action, whose one field takes a value from the constant names below.
 */
package ir.velsavan.iptv.model.messenger;

public class ActionOnStickersOutput {
    /** The set's state for the user after the action. */
    public StickerStateEnum new_state;

    public enum StickerStateEnum {
        Active, Archived, Removed
    }
}
