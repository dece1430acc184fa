/*
 * On OK, add the users, remove the deleted_users, and keep new_state for the next request. On
 * OldState, reload the whole contact list from the first page instead.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * The contacts added and removed since the state sent. OldState: that state is too old, fetch all
 * contacts again.
 */
public class GetContactUpdateOutput {
    public Status status;
    public ArrayList<UserObject2> users;
    public ArrayList<UserObject2> deleted_users;
    public String new_state;

    public enum Status {
        OK, OldState
    }
}
