/*
 * A presenter item whose view type comes from its own serialized "type" field, not from a fixed
 * per-class value.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A row of a survey or forecast: a question, or (type selection) one of its choices.
 */
public class QuestionObject extends PresenterItem {
    @SerializedName("type")
    public PresenterItemType type;
    @SerializedName("text")
    public String text;

    @Override
    public PresenterItemType getPresenterType() {
        // Returns the deserialized field, which is null when the source had no "type".
        return type;
    }
}
