/*
 * Holds a single public list of object guid strings, set by the caller before sending.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetAbsObjectsInput {
    public ArrayList<String> object_guids;
}
