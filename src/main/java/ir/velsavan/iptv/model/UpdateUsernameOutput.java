/*
 * Reply pairing the result flag with the user record after the change.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.model.messenger.UserObject2;

/** Whether the username was set, and the user as it is now. */
public class UpdateUsernameOutput {
    public boolean exist;
    public UserObject2 user;
}
