/*
 * Plain request fields; SMS is the only send type offered.
 */
package ir.velsavan.iptv.model;

public class SendCodeInput {
    public String phone_number;
    public SendType send_type;
    public String pass_key;

    public enum SendType {
        SMS
    }
}
