/*
 * Names a chat and the message id that the window is centred on.
 */
package ir.velsavan.iptv.model;

/** Messages around one message: some older and some newer, with it. */
public class GetMessagesIntervalInput {
    public String object_guid;
    public long middle_message_id;
}
