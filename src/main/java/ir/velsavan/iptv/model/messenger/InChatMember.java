/*
 * Holds one chat member's identity, role, promoter and online time, and reshapes them for the rest
 * of the app: getAbsObject gives a short chat profile and toUserObject gives a user object. The
 * online checks go through toUserObject, so members and users follow the same rules for online
 * status and last-seen text.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.AvatarFileInline;

/**
 * A member of a group or channel.
 */
public class InChatMember {
    public String member_guid;
    public ChatObject.ChatType member_type;
    public String first_name;
    public String last_name;
    public AvatarFileInline avatar_thumbnail;
    public boolean is_verified;
    public JoinTypeEnum join_type;
    public String promoted_by_object_guid;
    public ChatAbsObject promoted_by_absObject;
    /** When the member was last online, in seconds. */
    public long online_time;

    public enum JoinTypeEnum {
        Creator, Admin
    }

    public String getName() {
        // Missing parts become empty strings and trim drops the joining space, so a member with
        // only a first name gets just that name, and one with neither gets "".
        return ((first_name != null ? first_name : "") + " " + (last_name != null ? last_name : "")).trim();
    }

    /** The text a member search matches against. */
    public String getSearchAbleName() {
        return getName();
    }

    /**
     * Copies only the identity and avatar fields, and keeps member_type as the type. Join type,
     * promoter and online time are left out.
     */
    public ChatAbsObject getAbsObject() {
        ChatAbsObject abs = new ChatAbsObject();
        abs.object_guid = member_guid;
        abs.type = member_type;
        abs.first_name = first_name;
        abs.last_name = last_name;
        abs.avatar_thumbnail = avatar_thumbnail;
        abs.is_verified = is_verified;
        return abs;
    }

    /**
     * Leaves the phone, username and bio of the new user null. Only the fields that the online
     * checks and the name need are copied.
     */
    public UserObject2 toUserObject() {
        UserObject2 user = new UserObject2();
        user.user_guid = member_guid;
        user.first_name = first_name;
        user.last_name = last_name;
        user.avatar_thumbnail = avatar_thumbnail;
        user.is_verified = is_verified;
        user.online_time = online_time;
        return user;
    }

    public String getLastOnlineString() {
        // Builds a new UserObject2 on each call, so the text always follows UserObject2's
        // five-minute rule and wording.
        return toUserObject().getLastOnlineString();
    }

    public boolean isOnline() {
        return toUserObject().isOnline();
    }
}
