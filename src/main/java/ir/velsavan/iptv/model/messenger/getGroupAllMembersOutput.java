/*
 * One page of group members, plus the fields saying whether and where another page starts.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

/**
 * Paged member list with continuation fields.
 */
public class getGroupAllMembersOutput {
    public ArrayList<InChatMember> in_chat_members;
    public boolean has_continue;
    public String next_start_id;
}
