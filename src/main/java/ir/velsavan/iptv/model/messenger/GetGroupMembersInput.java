/*
 * The constructor sets only group_guid; search_text and start_id stay null until they are
 * assigned.
 */
package ir.velsavan.iptv.model.messenger;

public class GetGroupMembersInput {
    public String group_guid;
    public String search_text;
    public String start_id;

    public GetGroupMembersInput(String group_guid) {
        this.group_guid = group_guid;
    }
}
