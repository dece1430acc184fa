/*
 * Wraps a single code string, set once through the constructor.
 */
package ir.velsavan.iptv.model.messenger;

public class DisableTwoStepByForgetPasswordInput {

    public String code;

    public DisableTwoStepByForgetPasswordInput(String code) {
        this.code = code;

    }
}
