/*
 * Holds one session's key, device model and app version, for listing the account's devices.
 */
package ir.velsavan.iptv.model.messenger;

/**
 * One signed-in device of the account. session_key names it for terminateSession.
 */
public class SessionObject2 {
    public String session_key;
    public String device_model;
    public String app_version;
}
