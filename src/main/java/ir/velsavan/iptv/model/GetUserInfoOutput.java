/*
 * Gives a user with its chat, the count of common groups, the contact and call flags, and a
 * timestamp.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.model.messenger.UserObject2;

public class GetUserInfoOutput {
    public UserObject2 user;
    public ChatObject chat;
    public long timestamp;
    public int count_common_groups;
    public boolean is_in_contact;
    public boolean can_receive_call;
    public boolean can_video_call;
}
