/*
 * Plain fields for a shared contact card, with an optional chat summary.
 */
package ir.velsavan.iptv.model;

/**
 * A contact card sent as a message.
 */
public class ContactMessageObject {
    public String phone_number;
    public String first_name;
    public String last_name;
    public String user_guid;
    public ChatAbsObject contactAbsObject;
}
