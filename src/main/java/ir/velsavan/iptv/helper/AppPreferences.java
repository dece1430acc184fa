/*
 * Keeps the app's settings and session in one private preference file and hands out one shared
 * object that reads and writes it. Plain values go through typed getters and setters, by the names
 * in Key. Objects such as the user and the child lock are stored as Gson JSON text. The child lock
 * is also kept in memory after its first read, so every caller shares one object until
 * setChildLockSetting replaces it. Writes use apply, so they show at once in memory and reach the
 * disk later.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.content.SharedPreferences;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.ChildLockSettingObject;
import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * The app's stored settings and session.
 */
public class AppPreferences {
    /**
     * The one shared object; it is replaced when getInstance is given a different application
     * context.
     */
    private static AppPreferences instance;
    private final Context context;
    private final SharedPreferences prefs;
    /** The stored child lock, read once; screens change it in place and store it. */
    private ChildLockSettingObject childLockSetting;

    /**
     * Key names of the preference file. Each name must keep one value type, since reading a key
     * through a different typed getter than the one that stored it throws ClassCastException.
     */
    public static class Key {
        public static final String auth1 = "auth1";
        public static final String phone = "phone";
        public static final String user = "user";
        public static final String lastEnteredPhone = "lastEnteredPhone";
        public static final String lastHashCode = "lastHashCode";
        public static final String lastDigitCount = "lastDigitCount";
        public static final String lastTimeGetHashCode = "lastTimeGetHashCode";
        public static final String lastHashCodeSentPhone = "lastHashCodeSentPhone";
        public static final String isSina = "isSina";
        public static final String isSentSinaLogin = "isSentSinaLogin";
        /** Base URL of the messenger API; the written URL is the default. */
        public static final String messengerUrl = "messengerUrl";
        /** Base URL of the IPTV panel API; the written URL is the default. */
        public static final String iptvUrl = "iptvUrl";
        /**
         * Holds the child lock as Gson JSON text.
         */
        public static final String childLockSetting = "childLockSetting";
        /** Base URL of the messenger's file servers, where files are fetched; the written URL is the default. */
        public static final String dcUrl = "dcUrl";
        /** Base URL of the Rubino API; the written URL is the default. */
        public static final String rubinoUrl = "rubinoUrl";
        /** Where the floating comment input last sat above the keyboard. */
        public static final String RubinoAddCommentMargin = "RubinoAddCommentMargin";
        /** Base URL of the pay service (mobile packages); the written URL is the default. */
        public static final String payUrl = "payUrl";
        /** Base URL of the news service; the written URL is the default. */
        public static final String newsUrl = "newsUrl";
        /** The pay service's token, and the session and pin keys issued with it. */
        public static final String token780 = "token780";
        public static final String sessionKey780 = "sessionKey780";
        public static final String pinKey780 = "pinKey780";
        /** This device's push token, as the push service gave it. */
        public static final String deviceToken = "deviceToken";
    }

    private AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    /**
     * ApplicationLoader.applicationContext must be set before this is called, as
     * getApplicationContext is called on it.
     */
    public static AppPreferences getInstance() {
        return getInstance(ApplicationLoader.applicationContext);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity: a new context builds a new object, which drops the cached child
        // lock, so it is read again from the file.
        if (instance == null || instance.context != app) {
            instance = new AppPreferences(app);
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key gives the empty string.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // apply changes the in-memory copy at once, so a read right after sees the value, and
        // writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getDeviceToken() {
        return getString(Key.deviceToken, "");
    }

    public boolean isSinaLogin() {
        return getBoolean(Key.isSina, false);
    }

    public UserObject2 getUser() {
        // With no user stored, getString gives null and Gson turns null into null, so callers get
        // null.
        return ApplicationLoader.getGson().fromJson(getString(Key.user, null), UserObject2.class);
    }

    public void setUser(UserObject2 user) {
        // A null user is stored as Gson's text "null", which getUser reads back as null.
        setString(Key.user, ApplicationLoader.getGson().toJson(user));
    }

    /** The child lock: everything allowed until set. */
    public ChildLockSettingObject getChildLockSetting() {
        if (childLockSetting == null) {
            childLockSetting = ApplicationLoader.getGson().fromJson(getString(Key.childLockSetting, null), ChildLockSettingObject.class);
            // With no stored JSON this is a default object, which is kept in memory but not
            // written until setChildLockSetting.
            if (childLockSetting == null) {
                childLockSetting = new ChildLockSettingObject();
            }
        }
        return childLockSetting;
    }

    public void setChildLockSetting(ChildLockSettingObject setting) {
        // The cache holds the object passed, not a copy, so changes made to it later show in
        // getChildLockSetting before they are stored again.
        childLockSetting = setting;
        setString(Key.childLockSetting, ApplicationLoader.getGson().toJson(setting));
    }
}
