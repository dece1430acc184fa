/*
 * Names by guid the group whose join link is requested.
 */
package ir.velsavan.iptv.model.messenger;

public class GetGroupLinkInput {
    public String group_guid;

    public GetGroupLinkInput(String group_guid) {
        this.group_guid = group_guid;
    }
}
