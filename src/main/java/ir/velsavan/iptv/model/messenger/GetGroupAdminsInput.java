/*
 * Holds a group guid, optional search text and a paging start id.
 */
package ir.velsavan.iptv.model.messenger;

public class GetGroupAdminsInput {

    public String group_guid;

    public String search_text;

    public String start_id;

}
