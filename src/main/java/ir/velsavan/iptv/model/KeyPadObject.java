/*
 * Holds a keypad as a list of TL_keyboardButtonRow rows.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.model.messenger.TL_keyboardButtonRow;

public class KeyPadObject {
    public ArrayList<TL_keyboardButtonRow> rows;
}
