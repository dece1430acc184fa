/*
 * Holds the TabObject list that makes up the search structure.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

/**
 * The search screen's categories.
 */
public class GetSearchStructureOutput {
    public ArrayList<TabObject> structure;
}
