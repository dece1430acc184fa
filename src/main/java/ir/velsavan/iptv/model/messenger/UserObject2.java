package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.FileInlineObject;

public class UserObject2 {
    public String user_guid;
    public String first_name;
    public String last_name;
    public String phone;
    public String username;
    public String bio;
    public FileInlineObject avatar_thumbnail;
    public boolean is_verified;
    public boolean is_deleted;
    /** When the user was last online, in seconds. */
    public long online_time;
    public int count_common_groups;
    public boolean can_receive_call;
    public boolean can_video_call;
    /** Kept on this device: whether the user is among my contacts, and the name lists show. */
    public boolean isContact;
    public String titleForUi;

    /**
     * The last online time for sorting by recency: a time before the cutoff counts as 0, so users
     * long away keep their order among themselves.
     */
    public long getLastOnlineForSort(long cutoff) {
        return online_time >= cutoff ? online_time : 0;
    }
}
