/*
 * Groups the data shapes of bot and service controls: a button kind, text-box settings, and
 * selection-list settings. The selection settings reuse BotButtonObject's enums and item type, not
 * types of their own.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

/**
 * Models of the buttons bots and services put under messages.
 */
public class MiniFunctionModels {
    public enum ButtonType {
        Payment, Textbox
    }

    /** A text box: the value it starts with, its hint, and the keypad it opens. */
    public static class ButtonEditText {
        public String default_value;
        public String place_holder;
        public TypeKeypad type_keypad;

        public enum TypeKeypad {
            Number, String
        }
    }

    /**
     * A list to choose from: its choices (or where they come from), how it is searched, one or many
     * choices, and how many columns it shows.
     */
    public static class ButtonSelection {
        public String selection_id;
        /**
         * get_type and search_type are BotButtonObject.BotButtonSelection's own enums, so both
         * models share one set of values.
         */
        public BotButtonObject.BotButtonSelection.GetType get_type;
        public BotButtonObject.BotButtonSelection.SearchType search_type;
        public ArrayList<BotButtonObject.BotButtonSimpleObject> items;
        public boolean is_multi_selection;
        /**
         * A primitive int, so it is 0 until set.
         */
        public int columns_count;
    }
}
