/*
 * Stores messenger state on the device in four private SharedPreferences files, and puts most of
 * it in mainPreferences. A per-chat value uses a key made by appending the chat guid to a Key
 * constant's name, so each chat gets its own entry. Settings, sticker sets and chat ads are stored
 * as Gson JSON. They are cached in fields after the first read or write, so later reads skip
 * parsing. Getters fall back to built-in defaults or empty containers when nothing is stored. The
 * one shared instance comes from getInstance.
 */
package ir.ralbefen.messenger.manager;

import android.content.Context;
import android.content.SharedPreferences;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.messanger.ChatFragmentManager;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ChatAdsArrayObject;
import ir.velsavan.iptv.model.ChatAdsObject;
import ir.velsavan.iptv.model.messenger.AppearanceSettingObject;
import ir.velsavan.iptv.model.messenger.AutoDownloadSettingObject;
import ir.velsavan.iptv.model.messenger.DataSettingObject;
import ir.velsavan.iptv.model.messenger.GetStickersOutput;
import ir.velsavan.iptv.model.messenger.LiveLocationArrayObject;
import ir.velsavan.iptv.model.messenger.LiveModels;
import ir.velsavan.iptv.model.messenger.NotificationSettingObject;
import ir.velsavan.iptv.model.messenger.StickerSettingObject;

import java.util.ArrayList;

public class MessengerPreferences {


    /**
     * File "messengerApp" takes every value written through the put and get helpers below,
     * including the guid-suffixed per-chat keys. It is public, so other classes can read it
     * directly.
     */
    public SharedPreferences mainPreferences;
    /**
     * Nothing in this class reads or writes this file except clearAll. Callers reach it through
     * getOtherPreferences.
     */
    private SharedPreferences otherPreferences;
    /**
     * Holds only the per-chat message state string and its timestamp, so clearMessageStates can
     * wipe them without touching anything else.
     */
    private SharedPreferences messagePreferences;
    /**
     * Holds only the per-guid sticker fetch times.
     */
    private SharedPreferences stickerPreferences;
    /**
     * These cached objects stay null until their first get or set. Each getter then returns the
     * same instance, so a caller that mutates it changes the cache but not storage until it passes
     * the object back to the matching setter.
     */
    private StickerSettingObject stickerSettings;
    private NotificationSettingObject notificationSettings;
    private DataSettingObject dataSettings;
    private AppearanceSettingObject appearanceSettings;
    private GetStickersOutput myStickerSets;
    private GetStickersOutput trendingStickerSets;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MessengerPreferences instance;
    private ChatAdsArrayObject chatAds;
    private LiveModels.RubinoLastLiveState rubinoLastLiveState;
    private LiveModels.LastLiveState lastLiveState;

    /**
     * Each constant's name becomes the stored key string, because key + "" yields the enum name.
     * Renaming a constant therefore orphans the value already saved under the old name, while
     * reordering constants changes nothing.
     */
    public enum Key {
        dialogLastReadedMessageId,
        dialogLastReadMessageOffset,
        dilaogMessageState,
        getContactStartId,
        contactState,
        getContactHasContinue,
        lastContactUpdateTime,
        askAboutContacts,
        isOnTimeImportAllContact,
        lastGetChatUpdateTime,
        lastGetMessagesUpdateTime,
        isOnTimeAskForSyncContact,
        isoneTimeGetAllContacts,
        getChatState,
        getChatsNextStartId,
        getChatsHasContinue,
        notificationSettingObject,
        dataSettingObject,
        AppearanceSettingObject,
        notReadCount,
        hiddedPinnedMessageId,
        stickerSettingObject,
        notificationSettingObjectVersion,
        dataSettingObjectVersion,
        AppearanceSettingObjectVersion,
        stickerSettingObjectVersion,
        myStickerSets,
        lastSyncStickers,
        trendingStickerSets,
        contactChanged,
        lastImportedContactHash,
        dilaogIsSilent,
        lastSyncGifs,
        lastSyncTrendingStickers,
        chatAdsArray,
        lastGetChatAds,
        getChatAdsState,
        liveLocationArrayObjects,
        dilaogMessageStateTimeStamp,
        levelOfPeriodTimeGetMessagesUpdate,
        rubinoLastLiveState,
        locationLastTime,
        LiveBroadCastExternalMode,
        dialogDraft,
        dialogSlowModeLastSentTime,
        lastLiveState,
        hiddedWarningId,
        lastTimeSyncFolders,
        foldersState,
    }


    /**
     * Requires ApplicationLoader.applicationContext to be set before the first getInstance call,
     * because all four files are opened here in MODE_PRIVATE.
     */
    public MessengerPreferences() {
        mainPreferences = ApplicationLoader.applicationContext.getSharedPreferences
                ("messengerApp", Context.MODE_PRIVATE);
        stickerPreferences = ApplicationLoader.applicationContext.getSharedPreferences
                ("stickerShared", Context.MODE_PRIVATE);
        messagePreferences = ApplicationLoader.applicationContext.getSharedPreferences
                ("forMessagesShared", Context.MODE_PRIVATE);
        otherPreferences = ApplicationLoader.applicationContext.getSharedPreferences
                ("otherMainPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Built when no data settings are stored or parsing yields null. Photos, music and gifs
     * download automatically from every source on both wifi and cellular, while video and files do
     * not. Photo entries leave max_download_size at the field's own default.
     */
    private DataSettingObject defaultDataSettings() {
        DataSettingObject settings = new DataSettingObject();
        settings.auto_download_media = true;
        // photo
        settings.wifi_photo_auto_download = new AutoDownloadSettingObject();
        settings.wifi_photo_auto_download.other_users = true;
        settings.wifi_photo_auto_download.contacts = true;
        settings.wifi_photo_auto_download.groups = true;
        settings.wifi_photo_auto_download.channels = true;

        settings.cellular_photo_auto_download = new AutoDownloadSettingObject();
        settings.cellular_photo_auto_download.other_users = true;
        settings.cellular_photo_auto_download.contacts = true;
        settings.cellular_photo_auto_download.groups = true;
        settings.cellular_photo_auto_download.channels = true;

        // video
        settings.wifi_video_auto_download = new AutoDownloadSettingObject();
        settings.wifi_video_auto_download.other_users = false;
        settings.wifi_video_auto_download.contacts = false;
        settings.wifi_video_auto_download.groups = false;
        settings.wifi_video_auto_download.channels = false;
        settings.wifi_video_auto_download.max_download_size = 1000;

        settings.cellular_video_auto_download = new AutoDownloadSettingObject();
        settings.cellular_video_auto_download.other_users = false;
        settings.cellular_video_auto_download.contacts = false;
        settings.cellular_video_auto_download.groups = false;
        settings.cellular_video_auto_download.channels = false;
        settings.cellular_video_auto_download.max_download_size = 1000;

        // file
        settings.wifi_file_auto_download = new AutoDownloadSettingObject();
        settings.wifi_file_auto_download.other_users = false;
        settings.wifi_file_auto_download.contacts = false;
        settings.wifi_file_auto_download.groups = false;
        settings.wifi_file_auto_download.channels = false;
        settings.wifi_file_auto_download.max_download_size = 1000;

        settings.cellular_file_auto_download = new AutoDownloadSettingObject();
        settings.cellular_file_auto_download.other_users = false;
        settings.cellular_file_auto_download.contacts = false;
        settings.cellular_file_auto_download.groups = false;
        settings.cellular_file_auto_download.channels = false;
        settings.cellular_file_auto_download.max_download_size = 1000;

        // music
        settings.wifi_music_auto_download = new AutoDownloadSettingObject();
        settings.wifi_music_auto_download.other_users = true;
        settings.wifi_music_auto_download.contacts = true;
        settings.wifi_music_auto_download.groups = true;
        settings.wifi_music_auto_download.channels = true;
        settings.wifi_music_auto_download.max_download_size = 2000;

        settings.cellular_music_auto_download = new AutoDownloadSettingObject();
        settings.cellular_music_auto_download.other_users = true;
        settings.cellular_music_auto_download.contacts = true;
        settings.cellular_music_auto_download.groups = true;
        settings.cellular_music_auto_download.channels = true;
        settings.cellular_music_auto_download.max_download_size = 2000;

        // gif
        settings.wifi_gif_auto_download = new AutoDownloadSettingObject();
        settings.wifi_gif_auto_download.other_users = true;
        settings.wifi_gif_auto_download.contacts = true;
        settings.wifi_gif_auto_download.groups = true;
        settings.wifi_gif_auto_download.channels = true;
        settings.wifi_gif_auto_download.max_download_size = 2000;

        settings.cellular_gif_auto_download = new AutoDownloadSettingObject();
        settings.cellular_gif_auto_download.other_users = true;
        settings.cellular_gif_auto_download.contacts = true;
        settings.cellular_gif_auto_download.groups = true;
        settings.cellular_gif_auto_download.channels = true;
        settings.cellular_gif_auto_download.max_download_size = 2000;
        return settings;
    }

    /**
     * Default suggests stickers by emoji with the All option.
     */
    private StickerSettingObject defaultStickerSettings() {
        StickerSettingObject settings = new StickerSettingObject();
        settings.suggest_stickers_by_emoji = StickerSettingObject.SuggestTypeEnum.All;
        return settings;
    }

    /**
     * Turns on notifications and previews for users, groups and channels, and also in-app sound,
     * in-app preview and new-contact alerts. Any field not set here keeps its Java default.
     */
    private NotificationSettingObject defaultNotificationSettings() {
        NotificationSettingObject settings = new NotificationSettingObject();
        settings.user_notification = true;
        settings.user_message_preview = true;

        settings.group_notification = true;
        settings.group_message_preview = true;

        settings.channel_notification = true;
        settings.channel_message_preview = true;

        settings.in_app_sound = true;
        settings.in_app_preview = true;

        settings.new_contacts = true;
        return settings;
    }

    /**
     * Default font size is 15.
     */
    private AppearanceSettingObject defaultAppearanceSettings() {
        AppearanceSettingObject settings = new AppearanceSettingObject();
        settings.android_font_size = 15;
        return settings;
    }


    public static MessengerPreferences getInstance() {
        if (instance == null) {
            instance = new MessengerPreferences();
        }
        return instance;
    }

    /**
     * Empties all four files with asynchronous apply. It also drops the cached settings, sticker
     * sets and chat ads, so the next getter rebuilds them from defaults or empty containers.
     */
    public void clearAll() {
        mainPreferences.edit().clear().apply();
        messagePreferences.edit().clear().apply();
        stickerPreferences.edit().clear().apply();
        otherPreferences.edit().clear().apply();
        notificationSettings = null;
        dataSettings = null;
        appearanceSettings = null;
        stickerSettings = null;
        myStickerSets = null;
        trendingStickerSets = null;
        chatAds = null;
    }

    /**
     * Key example: guid "g1" reads "dilaogMessageStateg1". Returns null when no state was ever
     * stored for that chat.
     */
    public String getDialogMessageState(String guid) {
        return messagePreferences.getString(Key.dilaogMessageState + guid, null);
    }

    public void setDilaogMessageState(String guid, String timeStamp) {
        messagePreferences.edit().putString(Key.dilaogMessageState + guid, timeStamp).apply();
    }


    /**
     * Returns false when no flag was stored for this guid.
     */
    public boolean isDialogSilent(String guid) {
        return getBoolean(Key.dilaogIsSilent + guid, false);
    }


    /**
     * Returns "" when no draft is stored.
     */
    public String getDialogDraft(String guid) {
        return getStringPref(Key.dialogDraft + guid, "");
    }

    /**
     * A null or empty draft removes the entry instead of storing "", so the file keeps no empty
     * drafts and getDialogDraft falls back to "".
     */
    public void setDialogDraft(String guid, String message) {
        if (message == null || message.isEmpty()) {
            mainPreferences.edit().remove(Key.dialogDraft + guid).apply();
        } else {
            putString(Key.dialogDraft + guid, message);
        }
    }


    /**
     * Returns 0 when no message id has been stored for the chat.
     */
    public long getDialogLastReadMessageId(String guid) {
        return getLong(Key.dialogLastReadedMessageId + guid, 0);
    }

    public void setDialogLastReadMessageId(String guid, long messageId) {
        putLong(Key.dialogLastReadedMessageId + guid, messageId);
    }

    /**
     * Clears only messagePreferences, which drops the state strings and timestamps of every chat.
     * Sticker fetch times and mainPreferences values survive.
     */
    public void clearMessageStates() {
        messagePreferences.edit().clear().apply();
    }

    /**
     * Returns 0 when no offset is stored.
     */
    public int getDialogLastReadMessageOffset(String guid) {
        return getInt(Key.dialogLastReadMessageOffset + guid, 0);
    }

    public void setDialogLastReadMessageOffset(String guid, int messageOffset) {
        putInt(Key.dialogLastReadMessageOffset + guid, messageOffset);
    }

    /**
     * The state and its timestamp go through two separate apply calls, so they are written as two
     * independent edits rather than one.
     */
    public void setDialogMessageStateAndTime(String guid, String state, long timestamp) {
        messagePreferences.edit().putString(Key.dilaogMessageState + guid, state).apply();
        messagePreferences.edit().putLong(Key.dilaogMessageStateTimeStamp + guid, timestamp).apply();
    }

    /**
     * Returns 0 when no timestamp is stored for the chat.
     */
    public long getDialogMessageStateTimeStamp(String guid) {
        return messagePreferences.getLong(Key.dilaogMessageStateTimeStamp + guid, 0);
    }

    /**
     * Returns "notFetched" as the sentinel when no fetch time is stored for this guid.
     */
    public String getStickerFetchedTime(String guid) {
        return stickerPreferences.getString("stickerFetchedTime" + guid, "notFetched");
    }

    public void setStickerFetchedTime(String guid, String value) {
        stickerPreferences.edit().putString("stickerFetchedTime" + guid, value).apply();
    }

    /**
     * Treats a stored time later than the current clock as never updated. Example: stored
     * 2_000_000 while now is 1_000_000 returns 0, and a stored 500_000 is returned as is.
     */
    public long getLastGetMessagesUpdateTime(String guid) {
        long time = getLong(Key.lastGetMessagesUpdateTime + guid, 0);
        if (time > System.currentTimeMillis()) {
            return 0;
        }
        return time;
    }

    public void setLastGetMessagesUpdateTime(String guid, long value) {
        putLong(Key.lastGetMessagesUpdateTime + guid, value);
    }

    /**
     * Returns 0 when no pinned message is hidden for the chat.
     */
    public long getHiddenPinnedMessageId(String guid) {
        return getLong(Key.hiddedPinnedMessageId + guid, 0);
    }

    public void setHiddenPinnedMessageId(String guid, long value) {
        putLong(Key.hiddedPinnedMessageId + guid, value);
    }

    /**
     * Unlike the pinned id, this id is a string and defaults to "".
     */
    public String getHiddenWarningId(String guid) {
        return getStringPref(Key.hiddedWarningId + guid, "");
    }

    public void setHiddenWarningId(String guid, String value) {
        putString(Key.hiddedWarningId + guid, value);
    }


    /**
     * A null argument is ignored, so the cache is never cleared this way. The cache is set first
     * and then the JSON is written with commit.
     */
    public void setMyStickerSets(GetStickersOutput output) {
        if (output == null) return;
        myStickerSets = output;
        String json = ApplicationLoader.getGson().toJson(myStickerSets);
        putStringForKey(Key.myStickerSets, json);
    }

    /**
     * Serves the cache when it is present. Otherwise it parses the stored JSON, builds an empty
     * output when nothing is stored, and also replaces a null sticker_sets from the JSON, so
     * callers can iterate without null checks. The result is cached.
     */
    public GetStickersOutput getMyStickerSets() {
        if (myStickerSets != null) return myStickerSets;
        GetStickersOutput findObject = null;
        String json = getStringForKey(Key.myStickerSets, "");
        if (json.length() > 0) {
            findObject = ApplicationLoader.getGson().fromJson(json, GetStickersOutput.class);
        }
        if (findObject == null) {
            findObject = new GetStickersOutput();
            findObject.sticker_sets = new ArrayList<>();
        }
        if (findObject.sticker_sets == null) findObject.sticker_sets = new ArrayList<>();
        myStickerSets = findObject;
        return myStickerSets;
    }

    public void setTrendingStickerSets(GetStickersOutput output) {
        if (output == null) return;
        trendingStickerSets = output;
        String json = ApplicationLoader.getGson().toJson(trendingStickerSets);
        putStringForKey(Key.trendingStickerSets, json);
    }

    public GetStickersOutput getTrendingStickerSets() {
        if (trendingStickerSets != null) return trendingStickerSets;
        GetStickersOutput findObject = null;
        String json = getStringForKey(Key.trendingStickerSets, "");
        if (json.length() > 0) {
            findObject = ApplicationLoader.getGson().fromJson(json, GetStickersOutput.class);
        }
        // Only a missing entry, or JSON that parses to null, gets an empty list here. A parsed
        // object keeps whatever sticker_sets the JSON held.
        if (findObject == null) {
            findObject = new GetStickersOutput();
            findObject.sticker_sets = new ArrayList<>();
        }
        trendingStickerSets = findObject;
        return findObject;
    }


    /**
     * Wraps the caller's list in a new holder and keeps that same list reference as the cache.
     * Later changes the caller makes to the list show up in getChatAds.
     */
    public void setChatAds(ArrayList<ChatAdsObject> arrayList) {
        if (arrayList == null) return;
        chatAds = new ChatAdsArrayObject();
        chatAds.chatAdsObjects = arrayList;
        String json = ApplicationLoader.getGson().toJson(chatAds);
        putStringForKey(Key.chatAdsArray, json);
    }

    /**
     * Returns the cached list itself, or parses the stored JSON once. When nothing is stored it
     * caches an empty list.
     */
    public ArrayList<ChatAdsObject> getChatAds() {
        if (chatAds != null) return chatAds.chatAdsObjects;
        ChatAdsArrayObject findObject = null;
        String json = getStringForKey(Key.chatAdsArray, "");
        if (json.length() > 0) {
            findObject = ApplicationLoader.getGson().fromJson(json, ChatAdsArrayObject.class);
        }
        if (findObject == null) {
            findObject = new ChatAdsArrayObject();
            findObject.chatAdsObjects = new ArrayList<>();
        }
        this.chatAds = findObject;
        return findObject.chatAdsObjects;
    }

    public void setNotificationSettings(NotificationSettingObject settingObject) {
        if (settingObject == null) return;
        notificationSettings = settingObject;
        String json = ApplicationLoader.getGson().toJson(notificationSettings);
        putStringForKey(Key.notificationSettingObject, json);
    }

    /**
     * Malformed JSON is swallowed by the catch and reaches the defaults at the null check below.
     * An empty stored string goes to the defaults directly.
     */
    public NotificationSettingObject getNotificationSettings() {
        if (notificationSettings != null) return notificationSettings;
        NotificationSettingObject findObject = null;
        String json = getStringForKey(Key.notificationSettingObject, "");
        if (json.length() > 0) {
            try {
                findObject = ApplicationLoader.getGson().fromJson(json, NotificationSettingObject.class);
            } catch (Exception e) {
                // do nothing
            }
        } else {
            findObject = defaultNotificationSettings();
        }
        // Covers both a swallowed parse failure and JSON that decodes to null.
        if (findObject == null) {
            findObject = defaultNotificationSettings();
        }
        notificationSettings = findObject;
        return notificationSettings;
    }

    /**
     * The cache and storage are updated before SyncManager is notified, so a getDataSettings call
     * made during that notification already sees the new values.
     */
    public void setDataSettings(DataSettingObject settingObject) {
        if (settingObject == null) return;
        dataSettings = settingObject;
        String json = ApplicationLoader.getGson().toJson(dataSettings);
        putStringForKey(Key.dataSettingObject, json);
        SyncManager.getInstance().onDataSettingsChanged();
    }


    /**
     * A stored string that Gson cannot parse raises Gson's exception to the caller. A missing
     * entry gives the default data settings.
     */
    public DataSettingObject getDataSettings() {
        if (dataSettings != null) return dataSettings;
        DataSettingObject findObject = null;
        String json = getStringForKey(Key.dataSettingObject, "");
        if (json.length() > 0) {
            findObject = ApplicationLoader.getGson().fromJson(json, DataSettingObject.class);
        }
        if (findObject == null) {
            findObject = defaultDataSettings();
        }
        dataSettings = findObject;
        return dataSettings;
    }

    public void setStickerSettings(StickerSettingObject settingObject) {
        if (settingObject == null) return;
        stickerSettings = settingObject;
        String json = ApplicationLoader.getGson().toJson(stickerSettings);
        putStringForKey(Key.stickerSettingObject, json);
    }

    public StickerSettingObject getStickerSettings() {
        if (stickerSettings != null) return stickerSettings;
        StickerSettingObject findObject = null;
        String json = getStringForKey(Key.stickerSettingObject, "");
        if (json.length() > 0) {
            findObject = ApplicationLoader.getGson().fromJson(json, StickerSettingObject.class);
        }
        if (findObject == null) {
            findObject = defaultStickerSettings();
        }
        stickerSettings = findObject;
        return stickerSettings;
    }

    public void setAppearanceSettings(AppearanceSettingObject settingObject) {
        if (settingObject == null) return;
        appearanceSettings = settingObject;
        String json = ApplicationLoader.getGson().toJson(appearanceSettings);
        putStringForKey(Key.AppearanceSettingObject, json);
    }

    public AppearanceSettingObject getAppearanceSettings() {
        if (appearanceSettings != null) return appearanceSettings;
        AppearanceSettingObject findObject = null;
        String json = getStringForKey(Key.AppearanceSettingObject, "");
        if (json.length() > 0) {
            findObject = ApplicationLoader.getGson().fromJson(json, AppearanceSettingObject.class);
        }
        if (findObject == null) {
            findObject = defaultAppearanceSettings();
        }
        appearanceSettings = findObject;
        return appearanceSettings;
    }

    /**
     * The list is never cached in a field, so only the stored JSON reflects it. An empty list
     * stores no locations, while null leaves the previous entry in place.
     */
    public void setLiveLocationInfos(ArrayList<ChatFragmentManager.SharingLocationInfo> sharingLocationInfos) {
        if (sharingLocationInfos == null) return;
        LiveLocationArrayObject liveLocationArrayObject = new LiveLocationArrayObject();
        liveLocationArrayObject.sharingLocationInfos = sharingLocationInfos;
        String json = ApplicationLoader.getGson().toJson(liveLocationArrayObject);
        putStringForKey(Key.liveLocationArrayObjects, json);
    }

    /**
     * Reads and parses on every call. It returns a new empty list when nothing is stored or the
     * JSON fails to parse.
     */
    public ArrayList<ChatFragmentManager.SharingLocationInfo> getLiveLocationInfos() {
        LiveLocationArrayObject findObject = null;
        String json = getStringForKey(Key.liveLocationArrayObjects, "");
        if (json.length() > 0) {
            try {
                findObject = ApplicationLoader.getGson().fromJson(json, LiveLocationArrayObject.class);
            } catch (Exception e) {
                // ignore
            }
        }
        if (findObject == null) {
            findObject = new LiveLocationArrayObject();
            findObject.sharingLocationInfos = new ArrayList<>();
        }
        return findObject.sharingLocationInfos;
    }


    /**
     * Converts the enum to its name, e.g. Key.getChatState becomes "getChatState", and stores
     * through putInt.
     */
    public void putIntForKey(Key key, int value) {
        putInt(key + "", value);
    }

    /**
     * commit writes synchronously on the calling thread, unlike the apply calls used for message
     * and sticker entries. key + "" turns a null key into the string "null".
     */
    public void putInt(String key, int value) {
        mainPreferences.edit().putInt(key + "", value).commit();
    }

    public void setLevelOfPeriodTimeGetMessagesUpdate(String guid, int value) {
        putInt(Key.levelOfPeriodTimeGetMessagesUpdate + guid, value);
    }

    /**
     * Returns 0 when no level is stored for the chat.
     */
    public int getLevelOfPeriodTimeGetMessagesUpdate(String guid) {
        return getInt(Key.levelOfPeriodTimeGetMessagesUpdate + guid, 0);
    }


    /**
     * Example: Key.foldersState reads the entry named "foldersState".
     */
    public String getStringForKey(Key key, String defaultValue) {
        return mainPreferences.getString(key + "", defaultValue);
    }

    /**
     * Uses "" as the default, which the JSON getters above test with length() > 0.
     */
    public String getStringByKey(Key key) {
        return getStringForKey(key, "");
    }


    public void putStringForKey(Key key, String value) {
        mainPreferences.edit().putString(key + "", value).commit();
    }

    /**
     * Takes the raw key as given, without appending "". The per-guid draft and warning keys are
     * built by callers before reaching here.
     */
    public void putString(String key, String value) {
        mainPreferences.edit().putString(key, value).commit();
    }

    public int getIntForKey(Key key, int defaultValue) {
        return mainPreferences.getInt(key + "", defaultValue);
    }


    public void putBooleanForKey(Key key, boolean value) {
        putBoolean(key + "", value);
    }

    /**
     * Writes synchronously with commit.
     */
    public void putBoolean(String key, boolean value) {
        mainPreferences.edit().putBoolean(key + "", value).commit();
    }

    public boolean getBooleanForKey(Key key, boolean defaultValue) {
        return getBoolean(key + "", defaultValue);
    }

    public void putLongForKey(Key key, long value) {
        putLong(key + "", value);
    }

    /**
     * Writes synchronously with commit, like the other main-file put helpers.
     */
    public void putLong(String key, long value) {
        mainPreferences.edit().putLong(key + "", value).commit();
    }

    public long getLongForKey(Key key, long defaultValue) {
        return mainPreferences.getLong(key + "", defaultValue);
    }


    public int getInt(String key, int defaultValue) {
        return mainPreferences.getInt(key + "", defaultValue);
    }


    /**
     * Reads the caller's raw key from mainPreferences. This class uses it with composed keys such
     * as dialogDraft plus a guid.
     */
    public String getStringPref(String key, String defaultValue) {
        return mainPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mainPreferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mainPreferences.getLong(key + "", defaultValue);
    }


    public void setRubinoLastLiveState(String profileId, String liveId, String streamURl,
                                       boolean isExternalPublish, String publishText) {
        // A null live id leaves both the cache and storage unchanged. Otherwise it reuses the
        // cached object, stamps it with the current millis and saves it as JSON. profileId + ""
        // stores a null profile as the string "null".
        if (liveId == null) return;
        if (rubinoLastLiveState == null) rubinoLastLiveState = new LiveModels.RubinoLastLiveState();
        rubinoLastLiveState.profile_id = profileId + "";
        rubinoLastLiveState.timestamp = System.currentTimeMillis();
        rubinoLastLiveState.live_id = liveId;
        rubinoLastLiveState.streamURl = streamURl;
        rubinoLastLiveState.isExternalPublish = isExternalPublish;
        rubinoLastLiveState.publishText = publishText;
        String json = ApplicationLoader.getGson().toJson(rubinoLastLiveState);
        putStringForKey(Key.rubinoLastLiveState, json);
    }

    /**
     * Returns the object cached by a set in this process. Otherwise it parses the stored JSON on
     * each call without caching, and returns null when nothing is stored.
     */
    public LiveModels.RubinoLastLiveState getRubinoLastLiveState() {
        if (rubinoLastLiveState != null) return rubinoLastLiveState;
        String json = getStringForKey(Key.rubinoLastLiveState, "");
        if (json.length() > 0) {
            return ApplicationLoader.getGson().fromJson(json, LiveModels.RubinoLastLiveState.class);
        }
        return null;
    }

    /**
     * Same flow as setRubinoLastLiveState but without a profile id, saved under its own key.
     */
    public void setLastLiveState(String liveId, String streamURl,
                                 boolean isExternalPublish, String publishText) {
        if (liveId == null) return;
        if (lastLiveState == null) lastLiveState = new LiveModels.LastLiveState();
        lastLiveState.timestamp = System.currentTimeMillis();
        lastLiveState.live_id = liveId;
        lastLiveState.streamURl = streamURl;
        lastLiveState.isExternalPublish = isExternalPublish;
        lastLiveState.publishText = publishText;
        String json = ApplicationLoader.getGson().toJson(lastLiveState);
        putStringForKey(Key.lastLiveState, json);
    }

    /**
     * Like getRubinoLastLiveState, a value read from storage is not kept in the field, and the
     * result is null when nothing is stored.
     */
    public LiveModels.LastLiveState getLastLiveState() {
        if (lastLiveState != null) return lastLiveState;
        String json = getStringForKey(Key.lastLiveState, "");
        if (json.length() > 0) {
            return ApplicationLoader.getGson().fromJson(json, LiveModels.LastLiveState.class);
        }
        return null;
    }


    public SharedPreferences getOtherPreferences() {
        return otherPreferences;
    }


    /**
     * Writes the new folder state only when clientPhone is the signed-in account's phone; otherwise
     * resets the folder sync time to 0 and forces a fresh folder sync.
     */
    public void setFoldersStateForAccount(String clientPhone, String foldersStates) {
        if (foldersStates == null || clientPhone == null) return;
        // Compares the numbers by exact string equality against the phone stored in
        // AppPreferences, with "" as the default. A differently formatted number counts as another
        // account.
        if (clientPhone.equals(AppPreferences.getInstance().getString(AppPreferences.Key.phone, ""))) {
            setFoldersState(foldersStates);
        } else {
            // reset the sync time so the folders are fetched again
            putLongForKey(Key.lastTimeSyncFolders, 0);
            ChatManager.getInstance().syncFolders(true);
        }
    }

    /**
     * Package-private and does no account check. Callers outside this package go through
     * setFoldersStateForAccount.
     */
    void setFoldersState(String foldersStates) {
        putStringForKey(Key.foldersState, foldersStates);
    }

    /**
     * Returns "" when no folder state has been stored.
     */
    public String getFoldersState() {
        return getStringForKey(Key.foldersState, "");
    }

}
