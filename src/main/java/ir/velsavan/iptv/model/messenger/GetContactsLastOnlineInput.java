/*
 * Lists the user guids whose last online time is requested.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

public class GetContactsLastOnlineInput {
    public ArrayList<String> user_guids;
}
