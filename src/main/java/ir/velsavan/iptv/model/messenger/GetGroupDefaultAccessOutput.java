/*
 * Returns the group's default member rights as a set of enum values.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatObject;

import java.util.Set;

public class GetGroupDefaultAccessOutput {
    public Set<ChatObject.EnumSetGroupMemberAccess> access_list;
}
