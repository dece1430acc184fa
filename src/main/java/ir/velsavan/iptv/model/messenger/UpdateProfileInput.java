/*
 * Sends a new name or bio; only the fields listed in updated_parameters are meant to change.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.Set;

/**
 * Changes the user's own profile: only the fields named in updated_parameters.
 */
public class UpdateProfileInput {
    public String first_name;
    public String last_name;
    public String bio;
    public Set<String> updated_parameters;
}
