/*
 * Holds the hashtags the answer returns, as InstaHashTagObject items.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetHashTagsOutput {
    public ArrayList<InstaHashTagObject> hash_tags;
}
