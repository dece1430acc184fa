/*
 * Returns one page of blocked users; has_continue and next_start_id describe the following page.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatAbsObject;

import java.util.ArrayList;

public class GetBlockedUsersOutput {
    public ArrayList<ChatAbsObject> abs_users;
    public boolean has_continue;
    public String next_start_id;
}
