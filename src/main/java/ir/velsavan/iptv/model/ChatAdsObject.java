/*
 * Plain fields for an ad row: title, text, image and notice text.
 */
package ir.velsavan.iptv.model;

/**
 * An advertisement shown as a row of the chat list.
 */
public class ChatAdsObject {
    public String title;
    public String text;
    public FileInlineObject image;
    /** Shown where a chat row shows its time. */
    public String notice_text;
}
