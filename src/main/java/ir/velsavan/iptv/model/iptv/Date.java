/*
 * One guide day, with both calendar forms held as strings exactly as the JSON gives them.
 */
package ir.velsavan.iptv.model.iptv;

import com.google.gson.annotations.SerializedName;

/**
 * A day the TV guide offers, in the Gregorian and the Persian calendar.
 */
public class Date {
    @SerializedName("en_date")
    public String en_date;
    @SerializedName("fa_date")
    public String fa_date;
}
