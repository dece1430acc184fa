/*
 * Identifies one member in one group; the constructor takes the group guid before the member guid,
 * which is the reverse of the field order.
 */
package ir.velsavan.iptv.model.messenger;

public class GetGroupAdminAccessListInput {
    public String member_guid;
    public String group_guid;

    public GetGroupAdminAccessListInput(String group_guid, String member_guid) {
        this.group_guid = group_guid;
        this.member_guid = member_guid;
    }

}
