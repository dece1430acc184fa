/*
 * Returns the member's group admin rights as a set of enum values.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatObject;

import java.util.Set;

public class GetGroupAdminAccessListOutput {
    public Set<ChatObject.EnumSetGroupAdminAccess> access_list;
}
