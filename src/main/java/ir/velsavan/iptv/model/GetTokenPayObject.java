/*
 * A plain holder for three strings that the pay service issues together.
 */
package ir.velsavan.iptv.model;

/**
 * The pay service's token with the session and pin keys issued with it.
 */
public class GetTokenPayObject {
    public String token;
    public String session_key;
    public String pin_key;
}
