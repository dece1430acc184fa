/*
 * Returns one page of voters as ChatAbsObject entries; has_continue and next_start_id describe the
 * following page.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatAbsObject;

import java.util.ArrayList;

public class GetPollOptionVotersOutput {
    public boolean has_continue;
    public String next_start_id;
    public ArrayList<ChatAbsObject> voters_abs_objects;
}
