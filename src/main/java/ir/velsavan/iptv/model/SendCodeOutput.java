/*
 * Plain answer fields; status has three outcomes, and phone_code_hash matches the SignInInput
 * field of the same name.
 */
package ir.velsavan.iptv.model;

public class SendCodeOutput {
    public Status status;
    public String phone_code_hash;
    public long code_digits_count;
    public String hint_pass_key;
    public boolean has_confirmed_recovery_email;

    public enum Status {
        OK, SendPassKey, InvalidPassKey
    }
}
