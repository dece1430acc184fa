/*
 * Names by guid the group whose online count is requested.
 */
package ir.velsavan.iptv.model.messenger;

public class GetGroupOnlineCountInput {
    public String group_guid;
}
