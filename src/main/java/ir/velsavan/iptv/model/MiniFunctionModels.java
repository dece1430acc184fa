package ir.velsavan.iptv.model;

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
}
