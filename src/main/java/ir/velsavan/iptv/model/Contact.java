/*
 * Holds one phone book contact with its names, provider flags, parallel per-number lists and a
 * matched messenger user. The four number lists share indexes, so entry i of each describes the
 * same number. userObject2 and nameForUi are held here but filled by other code.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * A contact of the device's phone book, with its numbers, and the messenger user its number
 * belongs to, if any.
 */
public class Contact {
    public int contact_id;
    public String key;
    public String first_name;
    public String last_name;
    public String provider;
    public boolean isGoodProvider;
    public boolean namesFilled;
    /** Index-aligned lists, one entry per number. */
    public ArrayList<String> shortPhones = new ArrayList<>();
    public ArrayList<String> phones = new ArrayList<>();
    /**
     * Appending or removing a number must touch all four lists together, or the indexes stop
     * lining up.
     */
    public ArrayList<Integer> phoneDeleted = new ArrayList<>();
    public ArrayList<String> phoneTypes = new ArrayList<>();
    public UserObject2 userObject2;
    public String nameForUi;
}
