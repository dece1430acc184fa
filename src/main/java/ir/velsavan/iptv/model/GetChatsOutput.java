/*
 * Paging goes on from next_start_id for as long as has_continue is true, and timestamp comes back
 * with the page.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

/** A page of the user's chats, the latest first. */
public class GetChatsOutput {
    public ArrayList<ChatObject> chats;
    public boolean has_continue;
    public String next_start_id;
    public long timestamp;
}
