/*
 * Holds the ChatAbsObject list that an answer returns, in one public field.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetAbsObjectsOutput {
    public ArrayList<ChatAbsObject> abs_objects;
}
