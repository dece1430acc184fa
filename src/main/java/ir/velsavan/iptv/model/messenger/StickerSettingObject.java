/*
 * Holds the sticker suggestion setting; its enum has the single value All.
 */
package ir.velsavan.iptv.model.messenger;

/**
 * The account's sticker settings.
 */
public class StickerSettingObject {
    public SuggestTypeEnum suggest_stickers_by_emoji;

    public enum SuggestTypeEnum {
        All
    }
}
