/*
 * Forecast item: the shared detail fields plus forecast_list, which stays null when the JSON
 * leaves it out.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A virtual channel's forecast item: its questions, each followed by its choices.
 */
public class VChannelItemForecast extends VChannelItemDet {
    @SerializedName("forecast_list")
    public ArrayList<QuestionObject> forecast_list;
}
