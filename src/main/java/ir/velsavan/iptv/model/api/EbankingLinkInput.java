/*
 * Request body; the amount travels as a string, so its format is left to the caller.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the payment gateway how to pay this amount into the wallet.
 */
public class EbankingLinkInput {
    @SerializedName("amount")
    public String amount;

    public EbankingLinkInput(String amount) {
        this.amount = amount;
    }
}
