/*
 * Names by guid the group whose join link is to be set.
 */
package ir.velsavan.iptv.model.messenger;

public class SetGroupLinkInput {
    public String group_guid;

    public SetGroupLinkInput(String group_guid) {
        this.group_guid = group_guid;
    }
}
