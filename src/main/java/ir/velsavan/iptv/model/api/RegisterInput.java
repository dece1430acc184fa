/*
 * Sign-up body sent as JSON, holding the same fields as LoginInput plus the mobile number.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the panel's createUserV request.
 */
public class RegisterInput {
    @SerializedName("username")
    public String username;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("password")
    public String password;
    @SerializedName("reg_id")
    public String reg_id;
    @SerializedName("device_id")
    public String device_id;

    /**
     * Five strings in the order username, mobile, password, regId, deviceId; mobile sits second,
     * so check the order at each call, since a swap still compiles.
     */
    public RegisterInput(String username, String mobile, String password, String regId, String deviceId) {
        this.username = username;
        this.mobile = mobile;
        this.password = password;
        this.reg_id = regId;
        this.device_id = deviceId;
    }
}
