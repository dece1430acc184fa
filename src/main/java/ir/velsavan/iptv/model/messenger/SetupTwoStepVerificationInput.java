/*
 * Carries the new two-step password and the hint that is shown when the password is asked for.
 */
package ir.velsavan.iptv.model.messenger;

public class SetupTwoStepVerificationInput {
    public String password;
    public String hint;

    public SetupTwoStepVerificationInput(String password, String hint) {
        this.password = password;
        this.hint = hint;
    }
}
