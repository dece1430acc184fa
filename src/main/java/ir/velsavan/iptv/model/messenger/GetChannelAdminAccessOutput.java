/*
 * Returns the member's rights as a set of EnumSetChannelAdminAccess values.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatObject;

import java.util.Set;

public class GetChannelAdminAccessOutput {
    public Set<ChatObject.EnumSetChannelAdminAccess> access_list;
}
