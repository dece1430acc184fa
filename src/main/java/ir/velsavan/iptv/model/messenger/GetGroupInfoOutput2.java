/*
 * Returns the group's chat object and group info with a timestamp.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatObject;

public class GetGroupInfoOutput2 {
    public ChatObject chat;
    public GroupInfoObject group;
    public long timestamp;
}
