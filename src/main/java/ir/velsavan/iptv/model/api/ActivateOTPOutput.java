/*
 * Common status reply plus is_valid, which is false if the JSON leaves it out.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;

/**
 * Whether the one-time code paid the transaction.
 */
public class ActivateOTPOutput extends StatusOutput {
    @SerializedName("is_valid")
    public boolean is_valid;
}
