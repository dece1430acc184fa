/*
 * Returns one page of group admins, with has_continue and next_start_id for paging.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

public class GetGroupAdminsMemberOutput {

    public ArrayList<InChatMember> in_chat_members;

    public boolean has_continue;

    public String next_start_id;

}
