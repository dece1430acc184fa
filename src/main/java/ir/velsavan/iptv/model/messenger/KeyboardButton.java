/*
 * Holds a button's label and action type; TL_keyboardButtonRow groups these buttons into rows.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.MiniFunctionModels;

/**
 * One button of a message's inline keyboard.
 */
public class KeyboardButton {
    public String button_text;
    public MiniFunctionModels.ButtonType type;
}
