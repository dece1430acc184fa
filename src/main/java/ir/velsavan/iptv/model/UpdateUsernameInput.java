/*
 * Request body carrying the one requested username.
 */
package ir.velsavan.iptv.model;

/** Sets the messenger user's username. */
public class UpdateUsernameInput {
    public String username;
}
