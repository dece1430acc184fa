/*
 * Holds the outcome of turning off two-step login: OK, or why the code was refused.
 */
package ir.velsavan.iptv.model.messenger;

public class LoginDisableTwoStepOutput {
    public StatusEnum status;

    public enum StatusEnum {
        OK, CodeIsUsed, CodeIsExpired, CodeIsInvalid
    }
}
