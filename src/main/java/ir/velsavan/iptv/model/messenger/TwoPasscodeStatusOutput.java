/*
 * Returns whether a two-step password is set, along with its hint.
 */
package ir.velsavan.iptv.model.messenger;

/**
 * Whether the account has a two-step password, and its hint.
 */
public class TwoPasscodeStatusOutput {
    public boolean has_password;
    public String hint;
}
