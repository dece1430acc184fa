/*
 * Single-field request body holding only the new username.
 */
package ir.velsavan.iptv.model;

/** A channel's new username. */
public class SetChannelUserNameInput {
    public String username;
}
