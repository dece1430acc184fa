/*
 * Wraps one InstaProfileObject taken from the answer.
 */
package ir.velsavan.iptv.model;

/**
 * A Rubino page as the server now keeps it.
 */
public class InstaGetProfileInfoOutput {
    public InstaProfileObject profile;
}
