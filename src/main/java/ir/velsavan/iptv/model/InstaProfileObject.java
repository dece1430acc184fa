package ir.velsavan.iptv.model;

/**
 * A Rubino page as the older profile calls (getProfileInfo, updateInstaProfile) send it.
 */
public class InstaProfileObject {
    public enum ProfileStatusEnum {Public, Private}

    public String id;
    public String username;
    public String name;
    public String bio;
    public String email;
    public String phone;
    public String website;
    public String full_thumbnail_url;
    public String full_photo_url;
    public boolean is_message_allowed = true;
    public boolean is_mute;
    public ProfileStatusEnum profile_status = ProfileStatusEnum.Public;

    public InstaProfileObject(String id) {
        this.id = id;
    }

    public boolean isPrivate() {
        return profile_status == ProfileStatusEnum.Private;
    }
}
