/*
 * Stores Rubino objects as Gson JSON in their own preference file, one key each, and keeps each in
 * memory after its first read. Getters read the file only while the in-memory field is null;
 * setters replace the field and write it. getMyProfile falls back on the stored page list, so
 * setProfileList also decides which page is used until one is chosen with setMyProfile. Getters
 * and setters of cached values are synchronized on the object.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.content.SharedPreferences;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.InstaProfileSettingObject;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoProfileObject;

/**
 * What the app keeps of Rubino between runs: the user's pages, the page the user acts as, and the
 * explore topics. Reads hand out one object per value, so changes made to it are seen by every
 * reader until it is set again.
 */
public class InstaAppPreferences {
    private static final String MY_PROFILE = "myProfile";
    private static final String PROFILE_LIST = "profileList";
    private static final String EXPLORE_TOPICS = "exploreTopics";
    private static final String RUBINO_LINK = "rubinoLink";
    private static final String PROFILE_SETTING = "profileSetting";

    /**
     * Replaced when the application context changes, which drops all cached values.
     */
    private static InstaAppPreferences instance;
    private final Context context;
    private final SharedPreferences prefs;
    private RubinoProfileObject myProfile;
    private Rubino.GetProfileListOutput profileList;
    private Rubino.ExploreTopicsObject exploreTopics;
    private InstaProfileSettingObject profileSetting;

    private InstaAppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("InstaAppPreferences", Context.MODE_PRIVATE);
    }

    public static synchronized InstaAppPreferences getInstance() {
        // ApplicationLoader.applicationContext must be set before the first call.
        Context app = ApplicationLoader.applicationContext.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new InstaAppPreferences(app);
        }
        return instance;
    }

    private <T> T read(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        // A missing key gives null without calling Gson.
        return json == null ? null : ApplicationLoader.getGson().fromJson(json, type);
    }

    private void write(String key, Object value) {
        // A null value calls putString with null, which removes the key.
        prefs.edit().putString(key, value == null ? null : ApplicationLoader.getGson().toJson(value)).apply();
    }

    /**
     * The page the user acts as. Before one is chosen it is the default page of the stored list
     * (or its first); with no list yet it is a page without an id.
     */
    public synchronized RubinoProfileObject getMyProfile() {
        if (myProfile == null) {
            myProfile = read(MY_PROFILE, RubinoProfileObject.class);
        }
        // A stored page without an id counts as none.
        if (myProfile == null || myProfile.id == null) {
            Rubino.GetProfileListOutput list = getProfileList();
            if (list != null && list.profiles != null && !list.profiles.isEmpty()) {
                // The first page marked is_default wins; otherwise the first page is used.
                RubinoProfileObject chosen = list.profiles.get(0);
                for (RubinoProfileObject p : list.profiles) {
                    if (p.is_default) {
                        chosen = p;
                        break;
                    }
                }
                // Kept in memory only; only setMyProfile writes it to the file.
                myProfile = chosen;
            } else if (myProfile == null) {
                // A new empty page each call, not cached, so nothing set on it is seen by the next
                // call.
                return new RubinoProfileObject();
            }
        }
        return myProfile;
    }

    public synchronized void setMyProfile(RubinoProfileObject profile) {
        myProfile = profile;
        write(MY_PROFILE, profile);
    }

    public synchronized Rubino.GetProfileListOutput getProfileList() {
        if (profileList == null) {
            profileList = read(PROFILE_LIST, Rubino.GetProfileListOutput.class);
        }
        return profileList;
    }

    public synchronized void setProfileList(Rubino.GetProfileListOutput list) {
        profileList = list;
        write(PROFILE_LIST, list);
    }

    public synchronized Rubino.ExploreTopicsObject getExploreTopics() {
        if (exploreTopics == null) {
            exploreTopics = read(EXPLORE_TOPICS, Rubino.ExploreTopicsObject.class);
        }
        return exploreTopics;
    }

    /** Stores the topics with the time they were stored, which ages them. */
    public synchronized void setExploreTopics(Rubino.ExploreTopicsObject topics) {
        // Sets the time on the object passed, which the caller then also sees.
        topics.lastUpdatedTime = System.currentTimeMillis();
        exploreTopics = topics;
        write(EXPLORE_TOPICS, topics);
    }

    /** The Rubino link to open when the user's page can't be had; null when none is set. */
    public String getRubinoLink() {
        // Read from the file on each call rather than cached.
        return prefs.getString(RUBINO_LINK, null);
    }

    /** The story settings of the user's page, as last read or saved; null before that. */
    public synchronized InstaProfileSettingObject getProfileSetting() {
        if (profileSetting == null) {
            profileSetting = read(PROFILE_SETTING, InstaProfileSettingObject.class);
        }
        return profileSetting;
    }

    public synchronized void setProfileSetting(InstaProfileSettingObject setting) {
        profileSetting = setting;
        write(PROFILE_SETTING, setting);
    }
}
