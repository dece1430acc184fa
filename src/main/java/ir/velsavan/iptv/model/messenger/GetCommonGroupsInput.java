/*
 * Names by guid the user whose shared groups are requested.
 */
package ir.velsavan.iptv.model.messenger;

public class GetCommonGroupsInput {
    public String user_guid;

    public GetCommonGroupsInput(String user_guid) {
        this.user_guid = user_guid;
    }
}
