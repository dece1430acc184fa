/*
 * Wraps one public list of AvatarObject items taken from an answer.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetAvatarOutput {
    /** The object's avatars, newest first. */
    public ArrayList<AvatarObject> avatars;
}
