/*
 * Unlike the server page types, it keeps separate continue flags for older and newer messages, and
 * isFromDb tells which source filled it.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.model.messenger.RGHMessage;

/** A page of a chat's messages, newest first, and where paging goes on. */
public class LoadMessagesResult {
    public ArrayList<RGHMessage> messages;
    public boolean has_continue_older;
    public boolean has_continue_newer;
    public long new_max_id;
    public long new_min_id;
    /** Read from the database rather than the server. */
    public boolean isFromDb;
}
