/*
 * A list item holding a commenter's name and text, read from JSON keys of the same names.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A comment in a generic panel list: who wrote it and what.
 */
public class CommentObject extends PresenterItem {
    @SerializedName("user_name")
    public String user_name;
    @SerializedName("text")
    public String text;

    /**
     * Makes the presenter lists treat every instance as PresenterItemType.comment.
     */
    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.comment;
    }
}
