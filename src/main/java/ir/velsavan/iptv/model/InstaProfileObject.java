/*
 * A BaseItem for a Rubino page, drawn with the instaProfile presenter type. The constructor sets
 * only id; every other field starts at its default, and the two getters shield callers from a null
 * username and from comparing the status enum by hand.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A Rubino page as the older profile calls (getProfileInfo, updateInstaProfile) send it.
 */
public class InstaProfileObject extends BaseItem {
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
    /**
     * Starts true when the object is built through the constructor.
     */
    public boolean is_message_allowed = true;
    public boolean is_mute;
    public boolean is_verified;
    /** The page may sell its posts. */
    public boolean sale_permission;
    /**
     * Starts Public when built through the constructor, so isPrivate is false until the status is
     * changed.
     */
    public ProfileStatusEnum profile_status = ProfileStatusEnum.Public;

    public InstaProfileObject(String id) {
        this.id = id;
    }

    /**
     * Returns an empty string for a null username, so callers can show or compare it without a
     * null check.
     */
    public String getUsername() {
        return username != null ? username : "";
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.instaProfile;
    }

    /**
     * True only for Private; a null profile_status counts as not private.
     */
    public boolean isPrivate() {
        return profile_status == ProfileStatusEnum.Private;
    }
}
