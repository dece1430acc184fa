/*
 * Names by guid the group whose info is requested.
 */
package ir.velsavan.iptv.model.messenger;

public class GetGroupInfoInput2 {
    public String group_guid;

    public GetGroupInfoInput2(String group_guid) {
        this.group_guid = group_guid;
    }
}
