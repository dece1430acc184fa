/*
 * A request naming, by guid, the group to leave, set in the constructor.
 */
package ir.velsavan.iptv.model;

public class LeaveGroupInput {
    public String group_guid;

    public LeaveGroupInput(String group_guid) {
        this.group_guid = group_guid;
    }
}
