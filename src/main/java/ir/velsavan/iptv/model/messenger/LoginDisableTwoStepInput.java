/*
 * Carries the phone number, the forget-password code hash and the code the user typed, to turn off
 * two-step login.
 */
package ir.velsavan.iptv.model.messenger;

public class LoginDisableTwoStepInput {
    public String phone_number;
    public String forget_password_code_hash;
    public String forget_password_code;

    public LoginDisableTwoStepInput(String phone_number, String forget_password_code_hash, String forget_password_code) {
        this.phone_number = phone_number;
        this.forget_password_code_hash = forget_password_code_hash;
        this.forget_password_code = forget_password_code;
    }
}
