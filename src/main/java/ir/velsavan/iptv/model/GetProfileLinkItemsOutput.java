/*
 * Holds the ProfileLinkItemObject list that the answer returns.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetProfileLinkItemsOutput {
    public ArrayList<ProfileLinkItemObject> link_items;
}
