/*
 * The constructor sets only group_guid; search_mention and start_id stay null until they are
 * assigned for filtering or paging.
 */
package ir.velsavan.iptv.model.messenger;

public class GetGroupMentionListInput {
    public String group_guid;
    public String search_mention;
    public String start_id;

    public GetGroupMentionListInput(String group_guid) {
        this.group_guid = group_guid;
    }
}
