/*
 * Paging repeats with next_start_id for as long as has_continue holds. The state given with the
 * first page then goes into GetContactUpdateInput to ask for later changes.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * One page of the account's contacts.
 */
public class GetContactOutput {
    public ArrayList<UserObject2> users;
    public boolean has_continue;
    public String next_start_id;
    /** The contact state to ask for updates from; given with the first page. */
    public String state;
}
