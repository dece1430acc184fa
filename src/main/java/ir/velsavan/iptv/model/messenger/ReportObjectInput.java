/*
 * report_type_object picks the target: Live uses live_id, Object uses object_guid, and Message
 * uses object_guid and message_id. The reason travels as the number report_type.
 */
package ir.velsavan.iptv.model.messenger;

/**
 * A report of a live stream (live_id), or of a chat (object_guid) or one of its messages
 * (message_id), with the reason (report_type) and the user's description.
 */
public class ReportObjectInput {
    public String live_id;
    public String object_guid;
    public String message_id;
    public ReportType report_type_object;
    public int report_type;
    public String report_description;

    public enum ReportType {
        Live, Object, Message
    }
}
