/*
 * The answer holds one ChatUpdateObject for the chat that was left.
 */
package ir.velsavan.iptv.model;

public class LeaveGroupOutput {
    public ChatUpdateObject chat_update;
}
