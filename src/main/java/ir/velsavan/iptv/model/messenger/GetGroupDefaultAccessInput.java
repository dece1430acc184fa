/*
 * Names by guid the group whose default member access is requested.
 */
package ir.velsavan.iptv.model.messenger;

public class GetGroupDefaultAccessInput {
    public String group_guid;

    public GetGroupDefaultAccessInput(String group_guid) {
        this.group_guid = group_guid;
    }

}
