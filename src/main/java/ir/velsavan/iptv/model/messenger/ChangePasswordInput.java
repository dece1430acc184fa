/*
 * Request carrying the current password together with the new password and its new hint, all as
 * strings.
 */
package ir.velsavan.iptv.model.messenger;

public class ChangePasswordInput {
    public String password;
    public String new_password;
    public String new_hint;

    public ChangePasswordInput(String password, String new_password, String new_hint) {
        this.password = password;
        this.new_password = new_password;
        this.new_hint = new_hint;
    }
}
