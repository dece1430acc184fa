/*
 * Carries the phone number of the account whose two-step password was forgotten.
 */
package ir.velsavan.iptv.model.messenger;

public class LoginTwoStepForgetPasswordInput {
    public String phone_number;

    public LoginTwoStepForgetPasswordInput(String phone_number) {
        this.phone_number = phone_number;
    }
}
