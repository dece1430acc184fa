/*
 * Device registration request fields, all strings and null until set.
 */
package ir.velsavan.iptv.model;

public class RegisterDeviceInput {
    public String app_version;
    public String device_model;
    public String lang_code;
    public String system_version;
    public String token;
}
