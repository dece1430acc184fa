/*
 * Holds a chat partner's summary and derives its display name by type. getTitle joins a user's
 * names and uses title for every other type. generate fills a random instance through
 * RandomGenerator. equals and hashCode compare the same seven fields and leave out
 * avatar_thumbnail, so two objects differing only in avatar count as equal.
 */
package ir.velsavan.iptv.model;

import java.util.Objects;

import ir.jallavan.rghapp.messenger.objects.RandomGenerator;

/**
 * The short description of a chat's other side (user, group, channel, bot or service) that chat
 * lists and mentions show.
 */
public class ChatAbsObject {
    public String object_guid;
    public ChatObject.ChatType type;
    /** Name of a group, channel, bot or service. */
    public String title;
    /** Name of a user. */
    public String first_name;
    public String last_name;
    public AvatarFileInline avatar_thumbnail;
    public boolean is_verified;
    public boolean is_deleted;

    /**
     * A user's first and last name; for any other type, the title.
     */
    public String getTitle() {
        // Null parts become empty and the result is trimmed, e.g. first "abc" and last null gives
        // "abc " then "abc"; both null gives "".
        if (type == ChatObject.ChatType.User) {
            return ((first_name != null ? first_name : "") + " " + (last_name != null ? last_name : "")).trim();
        }
        // For a non-user type, or a null type, title is returned as is, even when null.
        return title;
    }

    /**
     * Fills every field except avatar_thumbnail with values from RandomGenerator.
     */
    public static ChatAbsObject generate() {
        ChatAbsObject obj = new ChatAbsObject();
        obj.object_guid = RandomGenerator.nextObjectGuid();
        // Takes a random constant name and maps it back with valueOf, so any constant of ChatType
        // can come out, User included.
        obj.type = ChatObject.ChatType.valueOf(RandomGenerator.randomEnumName(ChatObject.ChatType.class));
        obj.title = RandomGenerator.nextString();
        obj.first_name = RandomGenerator.nextString();
        obj.last_name = RandomGenerator.nextString();
        obj.is_verified = RandomGenerator.nextBoolean();
        obj.is_deleted = RandomGenerator.nextBoolean();
        return obj;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof and returns false; there is no same-reference shortcut,
        // so every field is always compared.
        if (!(obj instanceof ChatAbsObject)) {
            return false;
        }
        ChatAbsObject o = (ChatAbsObject) obj;
        return Objects.equals(object_guid, o.object_guid) && type == o.type && Objects.equals(title, o.title)
                && Objects.equals(first_name, o.first_name) && Objects.equals(last_name, o.last_name)
                && is_verified == o.is_verified && is_deleted == o.is_deleted;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, keeping equal objects at equal hash codes.
        return Objects.hash(object_guid, type, title, first_name, last_name, is_verified, is_deleted);
    }
}
