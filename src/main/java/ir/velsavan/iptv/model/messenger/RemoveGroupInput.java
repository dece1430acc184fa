/*
 * Names by guid the group that a remove request deletes.
 */
package ir.velsavan.iptv.model.messenger;

public class RemoveGroupInput {
    public String group_guid;

    public RemoveGroupInput(String group_guid) {
        this.group_guid = group_guid;
    }
}
