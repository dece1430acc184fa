/*
 * Holds the buttons of one inline-keyboard row, in list order.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

/**
 * One row of an inline keyboard.
 */
public class TL_keyboardButtonRow {
    public ArrayList<KeyboardButton> buttons;
}
