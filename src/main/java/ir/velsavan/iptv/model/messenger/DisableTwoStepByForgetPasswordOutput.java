/*
 * Reports the code check outcome as IsValid, NotValid or Expired.
 */
package ir.velsavan.iptv.model.messenger;

public class DisableTwoStepByForgetPasswordOutput {

    public StatusEnum status;

    public enum StatusEnum {
        IsValid,
        NotValid,
        Expired;
    }
}
