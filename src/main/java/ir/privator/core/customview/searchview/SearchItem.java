/*
 * Holds one query string, fixed once built, in the form SearchHistory.addItem takes.
 */
package ir.privator.core.customview.searchview;

/**
 * A query the user searched for.
 */
public class SearchItem {
    public final String text;

    public SearchItem(String text) {
        this.text = text;
    }
}
