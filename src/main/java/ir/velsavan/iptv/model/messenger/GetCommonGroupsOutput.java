/*
 * Returns the common groups as a list of ChatAbsObject entries.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatAbsObject;

import java.util.ArrayList;

public class GetCommonGroupsOutput {
    public ArrayList<ChatAbsObject> abs_groups;
}
