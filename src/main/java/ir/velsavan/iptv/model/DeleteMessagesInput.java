/*
 * Holds only an enum naming the scope of a message deletion.
 */
package ir.velsavan.iptv.model;

public class DeleteMessagesInput {
    /** Deleted on this device only, or for everyone in the chat. */
    public enum DeleteMessagesType {Local, Global}
}
