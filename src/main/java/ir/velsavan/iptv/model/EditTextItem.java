package ir.velsavan.iptv.model;

/**
 * A text field row: its hint, the text typed in it, and whether it takes the focus when shown.
 */
public class EditTextItem {
    public String hint;
    public String text = "";
    public boolean isRequestFocus;
}
