/*
 * Returns the users as a list of UserObject2 entries.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

public class GetContactsLastOnlineOutput {
    public ArrayList<UserObject2> users;
}
