/*
 * Names, by its guid, the single object whose avatars are asked for.
 */
package ir.velsavan.iptv.model;

public class GetAvatarInput {
    public String object_guid;
}
