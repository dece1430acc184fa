package ir.velsavan.iptv.model;

/**
 * Changes a Rubino page: the fields given (a missing field stays as it is).
 */
public class InstaUpdateProfileInput {
    public String name;
    public String bio;
}
