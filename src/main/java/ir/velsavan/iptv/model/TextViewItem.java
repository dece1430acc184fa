/*
 * Holds one string that a list shows as a plain text row.
 */
package ir.velsavan.iptv.model;

/**
 * A row of plain text.
 */
public class TextViewItem {
    public String text;

    public TextViewItem(String text) {
        this.text = text;
    }
}
