/*
 * Models bot buttons as plain data; only the simple button has behaviour. BotButtonSimpleObject is
 * a list item whose type picks the presenter view, while its text becomes the title.
 * BotButtonSelection only groups two enums describing where choices come from and how the list is
 * searched.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A bot's button: the choices of a selection list are simple buttons (a text, maybe an image),
 * shown as text only, with a small thumbnail or with a big image.
 */
public class BotButtonObject {

    public static class BotButtonSimpleObject extends BaseItem {
        public enum Type {TextOnly, TextImgThu, TextImgBig}

        public Type type;
        public String text;
        public String image_url;

        /**
         * A null type fails both checks and falls through to botTextOnly, so it is shown the same
         * as TextOnly.
         */
        @Override
        public PresenterItemType getPresenterType() {
            if (type == Type.TextImgBig) return PresenterItemType.botTextImageBig;
            if (type == Type.TextImgThu) return PresenterItemType.botTextImageThumb;
            return PresenterItemType.botTextOnly;
        }

        @Override
        public String getTitle() {
            // The title is the raw button text, so it is null when no text was set.
            return text;
        }
    }

    public static class BotButtonSelection {
        /** Where the choices come from: given with the selection, or asked from the bot's server. */
        public enum GetType {Local, Api}

        /** How the list is searched: not at all, among the loaded choices, or on the server. */
        public enum SearchType {None, Local, Api}
    }
}
