/*
 * Plain request fields; message_id is a number here, unlike text ids elsewhere.
 */
package ir.velsavan.iptv.model;

public class EditMessageInput {
    public String object_guid;
    public long message_id;
    public String text;
}
