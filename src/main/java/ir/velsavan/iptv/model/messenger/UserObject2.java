/*
 * Holds a user's profile and online time from the server, plus two fields kept only on the device.
 * From these it derives the name, the online status and the last-seen text that lists show.
 * InChatMember builds one of these objects so that members follow the same rules.
 */
package ir.velsavan.iptv.model.messenger;

import ir.jallavan.rghapp.TimeFormatter;
import ir.velsavan.iptv.model.AvatarFileInline;

public class UserObject2 {
    public String user_guid;
    public String first_name;
    public String last_name;
    public String phone;
    public String username;
    public String bio;
    public AvatarFileInline avatar_thumbnail;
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
        // With a cutoff of 1000, an online_time of 1500 gives 1500 and 900 gives 0. Every user
        // last seen before the cutoff ties at 0, so a stable sort keeps their order among
        // themselves.
        return online_time >= cutoff ? online_time : 0;
    }

    /** The user as a chat's short profile. */
    public ir.velsavan.iptv.model.ChatAbsObject getAbsObject() {
        ir.velsavan.iptv.model.ChatAbsObject abs = new ir.velsavan.iptv.model.ChatAbsObject();
        abs.object_guid = user_guid;
        abs.type = ir.velsavan.iptv.model.ChatObject.ChatType.User;
        abs.first_name = first_name;
        abs.last_name = last_name;
        abs.avatar_thumbnail = avatar_thumbnail;
        abs.is_verified = is_verified;
        return abs;
    }

    public String getName() {
        // Missing parts become empty strings and trim drops the joining space, so a user with only
        // a last name gets just that name.
        return ((first_name != null ? first_name : "") + " " + (last_name != null ? last_name : "")).trim();
    }

    /** Seen within the last five minutes. */
    public boolean isOnline() {
        // Divides the millisecond clock by 1000 to compare seconds with seconds: a user seen 299
        // seconds ago is online, and one seen 300 seconds ago is not. An online_time of 0 is never
        // online.
        return online_time > 0 && System.currentTimeMillis() / 1000 - online_time < 5 * 60;
    }

    /** "online", the time last seen, or nothing when it is not known. */
    public String getLastOnlineString() {
        if (isOnline()) {
            return "آنلاین";
        }
        // Only a positive time is formatted, through TimeFormatter.formatTime; an unknown time of
        // 0 gives an empty string.
        return online_time > 0 ? "آخرین بازدید " + TimeFormatter.formatTime(online_time) : "";
    }
}
