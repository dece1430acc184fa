/*
 * Holds a list of InstaProfileObject pages from the answer.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetProfilesOutput {
    public ArrayList<InstaProfileObject> profiles;
}
