/*
 * Holds a page's server fields alongside client-only transient state and display texts. makeData
 * derives every display text and the contact list from the current fields, so it has to run again
 * after fields change; createFromOldObject copies a messenger profile and then calls it. Ownership
 * checks compare ids with the profile stored in InstaAppPreferences. Contact rows are built lazily
 * on first request and cached in contactInfo until updateContactInfo rebuilds them.
 */
package ir.velsavan.iptv.model;

import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.util.ArrayList;

import ir.jallavan.messenger.LocaleHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ReadMoreSpan;
import ir.velsavan.iptv.useractions.LinkOpener;

/**
 * A Rubino page as the server sends it, with what the client keeps beside it: its relation to
 * the user's current page (followed, requested, blocked), when it was loaded, and the texts made
 * for showing it.
 */
public class RubinoProfileObject {
    public enum ProfileStatusEnum {Public, Private}

    /**
     * Its constants mirror the editable field names one to one, e.g. is_message_allowed.
     */
    public enum UpdatedParameterEnum {username, name, bio, email, phone, website, avatar, is_message_allowed, is_mute, status}

    public String id;
    public String username;
    public String name;
    public String bio;
    public String email;
    public String phone;
    public String website;
    public String full_thumbnail_url;
    public String full_photo_url;
    public String chat_link;
    /**
     * Starts true, so a page counts as open to messages unless a value is set.
     */
    public boolean is_message_allowed = true;
    public boolean is_mute;
    public boolean is_default;
    public boolean is_verified;
    /**
     * Public by default; isPrivate tests only for Private.
     */
    public ProfileStatusEnum profile_status = ProfileStatusEnum.Public;
    public int post_count;
    public int follower_count;
    public int following_count;
    public int new_follow_request_count;
    public int new_general_count;

    /**
     * The transient fields below hold client-side state and derived texts and are left out of Java
     * serialization of this object.
     */
    public transient boolean isFollowed;
    public transient boolean isRequested;
    public transient boolean isBlocked;
    public transient boolean isMyProfile;
    public transient long lastUpdateTime;
    public transient String postCountString;
    public transient String followerCountString;
    public transient String followingCountString;
    public transient SpannableString usernameSpannableString;
    public transient SpannableString bioSpannableString;
    public transient SpannableString shortBioSpannableString;
    /**
     * Built on first use by getContactInfoArray and rebuilt by updateContactInfo; null means not
     * built yet.
     */
    private transient ArrayList<Rubino.AlertItem> contactInfo;

    public boolean isPrivate() {
        return profile_status == ProfileStatusEnum.Private;
    }

    /** The user's first page, the one made with the messenger account. */
    public boolean isDefault() {
        return is_default;
    }

    /** Whether this is the page the user acts as now. */
    public boolean isMyCurrentProfile() {
        RubinoProfileObject me = InstaAppPreferences.getInstance().getMyProfile();
        // False when either id is missing, so two unset ids never count as the same page.
        return id != null && me != null && id.equals(me.id);
    }

    public String getUsername() {
        // Empty instead of null, so text can be built from it without checks; createUsernameSpan
        // relies on this.
        return username != null ? username : "";
    }

    public String getName() {
        return name != null ? name : "";
    }

    public boolean hasThumbnail() {
        return full_thumbnail_url != null && !full_thumbnail_url.isEmpty();
    }

    public boolean hasContact() {
        // Builds the contact list first if needed; true when email, phone or website is non-empty.
        return !getContactInfoArray().isEmpty();
    }

    /** One alert row per way to reach the page: e-mail, phone, website. */
    public ArrayList<Rubino.AlertItem> getContactInfoArray() {
        // Lazy: once built, the list is returned until updateContactInfo replaces it, so field
        // edits show only after a rebuild.
        if (contactInfo == null) {
            updateContactInfo();
        }
        return contactInfo;
    }

    public void updateContactInfo() {
        // A fresh list every time, so rows for cleared fields drop out; the order is always email,
        // phone, website.
        contactInfo = new ArrayList<>();
        if (email != null && !email.isEmpty()) {
            // The lambdas read the fields when tapped, not when built, so a later edit to email
            // changes the link target but not the text shown.
            contactInfo.add(new Rubino.AlertTextValueItem("Email", email, v -> new LinkOpener().openLink("mailto:" + email)));
        }
        if (phone != null && !phone.isEmpty()) {
            contactInfo.add(new Rubino.AlertTextValueItem("Call", phone, v -> new LinkOpener().openLink("tel:" + phone)));
        }
        if (website != null && !website.isEmpty()) {
            // The website is opened as written, with no scheme added, unlike the mailto: and tel:
            // links above.
            contactInfo.add(new Rubino.AlertTextValueItem("Website", website, v -> new LinkOpener().openLink(website)));
        }
    }

    /** Makes every text shown for the page. */
    public void makeData() {
        // Each step reads only the raw fields, so their order does not matter.
        createUsernameSpan();
        createBioSpan();
        createShortBioSpan();
        createCountString();
        updateContactInfo();
    }

    public void createCountString() {
        postCountString = String.valueOf(post_count);
        followerCountString = String.valueOf(follower_count);
        followingCountString = String.valueOf(following_count);
    }

    public void createUsernameSpan() {
        usernameSpannableString = new SpannableString(getUsername());
        // Bold covers the whole text; an empty username gives an empty span range.
        usernameSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, usernameSpannableString.length(), 0);
    }

    public void createBioSpan() {
        // Null for a missing or empty bio, so callers must handle null.
        bioSpannableString = bio == null || bio.isEmpty() ? null : new SpannableString(bio);
    }

    /** The first three lines of a longer bio; null when the whole bio is short enough. */
    public void createShortBioSpan() {
        // Reset first, so a bio cut to three lines or fewer drops an older short version.
        shortBioSpannableString = null;
        if (bio != null) {
            // Splits on newlines only, so one long line is never shortened here. String.split
            // drops trailing empty strings, so "a\nb\nc\n\n" counts as three lines.
            String[] lines = bio.split("\n");
            if (lines.length > 3) {
                String more = LocaleHelper.getString(R.string.rubinoReadMore);
                shortBioSpannableString = new SpannableString(lines[0] + "\n" + lines[1] + "\n" + lines[2] + "… " + more);
                // The ReadMoreSpan covers only the trailing read-more word, found by subtracting
                // its length from the end.
                shortBioSpannableString.setSpan(new ReadMoreSpan(), shortBioSpannableString.length() - more.length(), shortBioSpannableString.length(), 0);
            }
        }
    }

    /** The Rubino page made from the messenger's copy of it. */
    public static RubinoProfileObject createFromOldObject(InstaProfileObject old) {
        // Fields not copied here, such as the counts, chat_link and is_default, keep their
        // defaults, so after makeData the count strings read "0".
        RubinoProfileObject p = new RubinoProfileObject();
        p.id = old.id;
        p.username = old.username;
        p.name = old.name;
        p.bio = old.bio;
        p.email = old.email;
        p.phone = old.phone;
        p.website = old.website;
        p.full_thumbnail_url = old.full_thumbnail_url;
        p.full_photo_url = old.full_photo_url;
        p.is_message_allowed = old.is_message_allowed;
        p.is_mute = old.is_mute;
        p.is_verified = old.is_verified;
        // Maps the old object's privacy test onto the two-valued enum.
        p.profile_status = old.isPrivate() ? ProfileStatusEnum.Private : ProfileStatusEnum.Public;
        p.makeData();
        return p;
    }
}
