/*
 * Survey item; survey_list starts empty, so a reply without that key leaves an empty list, not
 * null.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A virtual channel's survey item: its questions, each followed by its choices.
 */
public class VChannelItemSurvay extends VChannelItemDet {
    @SerializedName("survey_list")
    public ArrayList<QuestionObject> survey_list = new ArrayList<>();
}
