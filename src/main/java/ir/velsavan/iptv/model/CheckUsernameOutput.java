/*
 * Result of a username check, with one flag telling whether it exists.
 */
package ir.velsavan.iptv.model;

public class CheckUsernameOutput {
    public boolean exist;
}
