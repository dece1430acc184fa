/*
 * A plain holder for a contact's phone, names, id, username, flags, peer and user object, with no
 * behavior.
 */
package ir.jallavan.rghapp.messenger.objects;

import ir.velsavan.iptv.model.messenger.UserObject2;

public class ContactInfo {
    public String phoneNumber;
    public String firstName;
    public String lastName;
    public int id;
    public PeerWrapper peer;
    public String username;
    public boolean isVerified;
    public boolean isDeleted;
    public UserObject2 user;
}
