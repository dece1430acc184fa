/*
 * A request naming, by guid, the user whose info is wanted.
 */
package ir.velsavan.iptv.model;

public class GetUserInfoInput {
    /** Null asks for the signed-in user. */
    public String user_guid;
}
