/*
 * A request for a page of chats, carrying only where that page starts.
 */
package ir.velsavan.iptv.model;

public class GetChatsInput {
    /** Where the page starts; null for the first page. */
    public String start_id;
}
