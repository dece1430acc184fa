/*
 * Payment reply where type decides whether link or transaction_id is read; the other one may be
 * absent.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;

/**
 * How to pay: on a web page (type "web_url", its link) or with a one-time code the bank sends
 * (type "OTP", the transaction it belongs to).
 */
public class EbankingLinkOutput extends StatusOutput {
    @SerializedName("type")
    public String type;
    @SerializedName("link")
    public String link;
    /**
     * This id goes into ActivateOTPInput together with the code the user enters.
     */
    @SerializedName("transaction_id")
    public String transaction_id;
}
