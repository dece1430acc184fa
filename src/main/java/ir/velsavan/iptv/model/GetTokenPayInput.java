/*
 * The one constructor sets all four fields, in the order app version, device token, device id,
 * mobile. The answer comes back as GetTokenPayOutput2, whose result is a GetTokenPayObject.
 */
package ir.velsavan.iptv.model;

/**
 * Asks the pay service for a token for this app version and device.
 */
public class GetTokenPayInput {
    public String app_version;
    public String device_token;
    public String device_id;
    public String mobile;

    public GetTokenPayInput(String app_version, String device_token, String device_id, String mobile) {
        this.app_version = app_version;
        this.device_token = device_token;
        this.device_id = device_id;
        this.mobile = mobile;
    }
}
