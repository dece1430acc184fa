/*
 * Login body sent as JSON; the constructor maps the camelCase arguments regId and deviceId onto
 * the snake_case fields.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the panel's login request.
 */
public class LoginInput {
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("reg_id")
    public String reg_id;
    @SerializedName("device_id")
    public String device_id;

    /**
     * The arguments go in the order username, password, regId, deviceId; all four are strings, so
     * swapping two still compiles.
     */
    public LoginInput(String username, String password, String regId, String deviceId) {
        this.username = username;
        this.password = password;
        this.reg_id = regId;
        this.device_id = deviceId;
    }
}
