/*
 * Returns the forget-password code hash and the account's confirmed recovery email.
 */
package ir.velsavan.iptv.model.messenger;

public class LoginTwoStepForgetPasswordOutput {
    public String forget_password_code_hash;
    public String confirmed_recovery_email;
}
