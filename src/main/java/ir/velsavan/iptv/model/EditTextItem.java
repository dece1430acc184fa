/*
 * Holds a form field's state: hint, text, focus flag, editable flag and an optional click
 * listener. text starts as an empty string and fields are editable unless switched off.
 */
package ir.velsavan.iptv.model;

import android.view.View;

/**
 * A text field row: its hint, the text typed in it, and whether it takes the focus when shown; a
 * field that is not editable acts as a button (onClickListener).
 */
public class EditTextItem {
    public String hint;
    public String text = "";
    public boolean isRequestFocus;
    public boolean isEditable = true;
    public View.OnClickListener onClickListener;

    public EditTextItem() {
    }

    /**
     * Unlike the default of "", a null passed as text is stored as null.
     */
    public EditTextItem(String text, String hint) {
        this.text = text;
        this.hint = hint;
    }
}
