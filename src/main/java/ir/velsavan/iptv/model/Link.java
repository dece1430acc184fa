/*
 * type tells which one of open_chat_data, action and addshortcut_data holds the link's target.
 * Each enum has only the constants shown, so an openchat, action or addshortcut link is the whole
 * range. SuperLinkViewObject stands apart from these and only holds a row's text and picture.
 */
package ir.velsavan.iptv.model;

/**
 * A link the app can open.
 */
public class Link {
    public LinkTypeEnum type;
    /** The chat an openchat link opens. */
    public OpenChatDataObject open_chat_data;
    /** The place an action link goes to. */
    public EnumBannerAction action;
    /** The home screen shortcut an addshortcut link makes. */
    public AddShortcutDataInLink addshortcut_data;

    public enum LinkTypeEnum {
        openchat, action, addshortcut
    }

    public enum EnumBannerAction {
        chattab
    }

    /** A link shown as a row: its text and picture. */
    public static class SuperLinkViewObject {
        public String text;
        public String image_url;
    }
}
