/*
 * Request body pairing the transaction id from an OTP payment reply with the code the user typed.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * The one-time code the bank sent, for its transaction.
 */
public class ActivateOTPInput {
    @SerializedName("transaction_id")
    public String transaction_id;
    @SerializedName("otp")
    public String otp;

    /**
     * Both values go out as strings under the keys transaction_id and otp.
     */
    public ActivateOTPInput(String transaction_id, String otp) {
        this.transaction_id = transaction_id;
        this.otp = otp;
    }
}
