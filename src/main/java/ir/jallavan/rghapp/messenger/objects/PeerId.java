/*
 * Identifies a peer by user id plus an access level number.
 */
package ir.jallavan.rghapp.messenger.objects;

public class PeerId {
    public int accessLevel;

    public long userId;
}
