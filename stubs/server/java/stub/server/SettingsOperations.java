package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The account's personal settings operations: the profile (name, bio), data (auto-download) and appearance settings,
 * chat backgrounds (a catalogue of colours, and pictures the user sent), reports. State is kept
 * per user.
 */
public class SettingsOperations {
    static final List<String> NETWORKS = Arrays.asList("wifi", "cellular");
    static final List<String> MEDIA = Arrays.asList("photo", "video", "file", "gif", "music");
    static final List<String> CHAT_KINDS = Arrays.asList("contacts", "other_users", "groups", "channels");
    static final List<String> APPEARANCE_FLAGS = Arrays.asList("large_emoji", "gif_auto_play", "auto_night_mode");
    /** The background colours offered to everybody. */
    static final List<String> COLORS = Arrays.asList("ffffff", "e3f2fd", "fce4ec", "e8f5e9", "fff8e1", "263238");
    static final int MIN_FONT_SIZE = 12;
    static final int MAX_FONT_SIZE = 30;
    /** Longest first name, last name and bio. */
    static final Map<String, Integer> PROFILE_LIMITS = Map.of("first_name", 30, "last_name", 50, "bio", 150);

    private final MessengerService service;
    private final Gson gson = new Gson();
    /** The setSetting of the settings registered before these (privacy, notification). */
    private final Function<MessengerService.Call, Object> otherSettings;
    /** Per user guid: data setting name (e.g. wifi_photo_auto_download) to its value. */
    private final Map<String, Map<String, JsonObject>> data = new HashMap<>();
    /** Per user guid: appearance setting name to its value (the background as chat_background). */
    private final Map<String, JsonObject> appearance = new HashMap<>();
    /** Per user guid: the pictures sent as wallpapers, by wallpaper id. */
    private final Map<String, Map<String, Object>> wallpapers = new HashMap<>();
    private long lastWallpaperId;
    /** Every report received, in order, each with the reporting user's guid as "reporter". */
    private final List<JsonObject> reports = new ArrayList<>();

    SettingsOperations(MessengerService service) {
        this.service = service;
        otherSettings = service.operations.get("setSetting");
        service.operations.put("setSetting", this::setSetting);
        service.operations.put("updateProfile", this::updateProfile);
        service.operations.put("uploadAvatar", this::uploadAvatar);
        service.operations.put("getAppearanceSetting", this::getAppearanceSetting);
        service.operations.put("getWallpapers", this::getWallpapers);
        service.operations.put("addWallpaper", this::addWallpaper);
        service.operations.put("reportObject", this::reportObject);
    }

    // ---- profile ----

    /** Changes only the fields named in updated_parameters, each within its length; a name stays. */
    private Object updateProfile(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        JsonElement names = call.data.get("updated_parameters");
        if (names == null || !names.isJsonArray() || names.getAsJsonArray().size() == 0) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, String> changes = new HashMap<>();
        for (JsonElement name : names.getAsJsonArray()) {
            Integer limit = PROFILE_LIMITS.get(name.getAsString());
            String value = call.string(name.getAsString());
            if (limit == null || value == null || value.length() > limit) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
            changes.put(name.getAsString(), value);
        }
        if ((changes.getOrDefault("first_name", user.first_name) + changes.getOrDefault("last_name", user.last_name)).trim().isEmpty()) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        user.first_name = changes.getOrDefault("first_name", user.first_name);
        user.last_name = changes.getOrDefault("last_name", user.last_name);
        user.bio = changes.getOrDefault("bio", user.bio);
        Map<String, Object> out = new HashMap<>();
        out.put("user", user);
        return out;
    }

    /**
     * The user's own avatar: both files must have been sent whole by the user. (Group and channel
     * avatars are kept by GroupOperations.)
     */
    private Object uploadAvatar(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        if (!user.user_guid.equals(call.string("object_guid"))) {
            return service.groups.uploadAvatar(call);
        }
        String main = call.string("main_file_id");
        String thumbnail = call.string("thumbnail_file_id");
        if (!user.user_guid.equals(call.string("object_guid")) || !service.files.isWhole(main, user) || !service.files.isWhole(thumbnail, user)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        user.avatar_thumbnail = service.files.fileInline(thumbnail);
        Map<String, Object> out = new HashMap<>();
        out.put("object_type", "User");
        out.put("user", user);
        return out;
    }

    // ---- appearance and backgrounds ----

    /** A new account: text size 15, everything else off, no background chosen. */
    private JsonObject appearanceOf(MessengerService.User user) {
        return appearance.computeIfAbsent(user.user_guid, k -> {
            JsonObject a = new JsonObject();
            a.addProperty("android_font_size", 15);
            for (String flag : APPEARANCE_FLAGS) {
                a.addProperty(flag, false);
            }
            return a;
        });
    }

    private Object getAppearanceSetting(MessengerService.Call call) {
        Map<String, Object> out = new HashMap<>();
        out.put("appearance_setting", appearanceOf(call.requireUser()));
        return out;
    }

    private Map<String, Object> wallpapersOf(MessengerService.User user) {
        return wallpapers.computeIfAbsent(user.user_guid, k -> new LinkedHashMap<>());
    }

    private Object getWallpapers(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        List<Object> colors = new ArrayList<>();
        for (String color : COLORS) {
            Map<String, Object> c = new HashMap<>();
            c.put("color", color);
            colors.add(c);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("chat_background_colors", colors);
        out.put("chat_background_wallpapers", new ArrayList<>(wallpapersOf(user).values()));
        out.put("new_chat_background", appearanceOf(user).get("chat_background"));
        return out;
    }

    /** Both files must have been sent whole by the user; the new wallpaper becomes the background. */
    private Object addWallpaper(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String main = call.string("main_file_id");
        String thumbnail = call.string("thumbnail_file_id");
        if (!service.files.isWhole(main, user) || !service.files.isWhole(thumbnail, user)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> wallpaper = new HashMap<>();
        String id = "w" + (++lastWallpaperId);
        wallpaper.put("wallpaper_id", id);
        wallpaper.put("main", service.files.fileInline(main));
        wallpaper.put("thumbnail", service.files.fileInline(thumbnail));
        wallpapersOf(user).put(id, wallpaper);
        JsonObject background = new JsonObject();
        background.addProperty("chat_background_type", "Wallpaper");
        background.add("chat_background_wallpaper", gson.toJsonTree(wallpaper));
        appearanceOf(user).add("chat_background", background);
        Map<String, Object> out = new HashMap<>();
        out.put("wallpaper", wallpaper);
        return out;
    }

    /**
     * Checks the appearance and background settings among the given ones; returns the appearance
     * after them (a copy), or null when none of them is one.
     */
    private JsonObject appearanceChanges(MessengerService.User user, JsonObject settings) {
        JsonObject after = appearanceOf(user).deepCopy();
        boolean any = false;
        for (Map.Entry<String, JsonElement> e : settings.entrySet()) {
            String name = e.getKey();
            JsonElement value = e.getValue();
            if (name.equals("android_font_size")) {
                if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()
                        || value.getAsInt() < MIN_FONT_SIZE || value.getAsInt() > MAX_FONT_SIZE) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                after.addProperty(name, value.getAsInt());
            } else if (APPEARANCE_FLAGS.contains(name)) {
                if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                after.addProperty(name, value.getAsBoolean());
            } else if (!name.startsWith("chat_background_")) {
                continue;
            }
            any = true;
        }
        JsonElement type = settings.get("chat_background_type");
        if (type != null) {
            JsonObject background = new JsonObject();
            background.add("chat_background_type", type);
            if ("Color".equals(type.getAsString())) {
                JsonElement color = settings.get("chat_background_color");
                if (color == null || !color.isJsonObject() || !color.getAsJsonObject().has("color")
                        || !COLORS.contains(color.getAsJsonObject().get("color").getAsString())) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                background.add("chat_background_color", color);
            } else if ("Wallpaper".equals(type.getAsString())) {
                JsonElement wallpaper = settings.get("chat_background_wallpaper");
                Object stored = wallpaper == null || !wallpaper.isJsonObject() || !wallpaper.getAsJsonObject().has("wallpaper_id") ? null
                        : wallpapersOf(user).get(wallpaper.getAsJsonObject().get("wallpaper_id").getAsString());
                if (stored == null) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                background.add("chat_background_wallpaper", gson.toJsonTree(stored));
            } else {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
            after.add("chat_background", background);
        } else if (settings.has("chat_background_color") || settings.has("chat_background_wallpaper")) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        return any ? after : null;
    }

    // ---- settings ----

    /** An auto-download rule: a flag per chat kind and a size in KB. Null if it is not one. */
    private static JsonObject autoDownload(JsonElement value) {
        if (!value.isJsonObject()) {
            return null;
        }
        JsonObject rule = new JsonObject();
        for (String kind : CHAT_KINDS) {
            JsonElement flag = value.getAsJsonObject().get(kind);
            if (flag != null && !(flag.isJsonPrimitive() && flag.getAsJsonPrimitive().isBoolean())) {
                return null;
            }
            rule.addProperty(kind, flag != null && flag.getAsBoolean());
        }
        JsonElement size = value.getAsJsonObject().get("max_download_size");
        if (size != null && !(size.isJsonPrimitive() && size.getAsJsonPrimitive().isNumber() && size.getAsInt() >= 0)) {
            return null;
        }
        rule.addProperty("max_download_size", size == null ? 0 : size.getAsInt());
        return rule;
    }

    private static boolean isDataSetting(String name) {
        String[] parts = name.split("_", 2);
        return parts.length == 2 && NETWORKS.contains(parts[0]) && parts[1].endsWith("_auto_download")
                && MEDIA.contains(parts[1].substring(0, parts[1].length() - "_auto_download".length()));
    }

    /**
     * Takes the settings kept here, checks them all, hands the others to the settings registered
     * before (which check theirs), and stores only when every value was valid.
     */
    private Object setSetting(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        JsonElement settings = call.data.get("settings");
        if (settings == null || !settings.isJsonObject() || settings.getAsJsonObject().size() == 0) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, JsonObject> dataChanges = new HashMap<>();
        JsonObject others = new JsonObject();
        for (Map.Entry<String, JsonElement> e : settings.getAsJsonObject().entrySet()) {
            if (e.getKey().equals("android_font_size") || APPEARANCE_FLAGS.contains(e.getKey()) || e.getKey().startsWith("chat_background_")) {
                continue;
            }
            if (isDataSetting(e.getKey())) {
                JsonObject rule = autoDownload(e.getValue());
                if (rule == null) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                dataChanges.put(e.getKey(), rule);
            } else {
                others.add(e.getKey(), e.getValue());
            }
        }
        JsonObject appearanceAfter = appearanceChanges(user, settings.getAsJsonObject());
        if (others.size() > 0) {
            MessengerService.Call rest = new MessengerService.Call();
            rest.auth = call.auth;
            rest.user = call.user;
            rest.data = new JsonObject();
            rest.data.add("settings", others);
            otherSettings.apply(rest);
        }
        data.computeIfAbsent(user.user_guid, k -> new HashMap<>()).putAll(dataChanges);
        if (appearanceAfter != null) {
            appearance.put(user.user_guid, appearanceAfter);
        }
        return new HashMap<>();
    }

    // ---- reports ----

    /** A live needs live_id, a chat object_guid, a message object_guid and message_id. */
    private Object reportObject(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String kind = call.string("report_type_object");
        boolean valid = "Live".equals(kind) ? call.string("live_id") != null
                : "Object".equals(kind) ? call.string("object_guid") != null
                : "Message".equals(kind) && call.string("object_guid") != null && call.string("message_id") != null;
        if (!valid || call.string("report_type") == null) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        JsonObject report = call.data.deepCopy();
        report.addProperty("reporter", user.user_guid);
        reports.add(report);
        return new HashMap<>();
    }

    // ---- what a test or a run may do beside the API ----

    /** Gives the phone's account this name and username, as other devices or screens would. */
    public void setProfile(String phone, String firstName, String lastName, String username) {
        synchronized (service) {
            MessengerService.User user = service.usersByPhone.get(phone);
            user.first_name = firstName;
            user.last_name = lastName;
            user.username = username;
        }
    }

    /** The phone's account as the server keeps it: first name, last name, bio. */
    public String[] profile(String phone) {
        synchronized (service) {
            MessengerService.User user = service.usersByPhone.get(phone);
            return new String[]{user.first_name, user.last_name, user.bio};
        }
    }

    /** The file id of the phone's avatar thumbnail, or null. */
    public String avatarThumbnail(String phone) {
        synchronized (service) {
            MessengerService.User user = service.usersByPhone.get(phone);
            return user.avatar_thumbnail == null ? null : (String) user.avatar_thumbnail.get("file_id");
        }
    }

    /** The stored value of one of the phone's data settings, or null. */
    public JsonObject dataSetting(String phone, String name) {
        synchronized (service) {
            MessengerService.User user = service.usersByPhone.get(phone);
            return user == null ? null : data.getOrDefault(user.user_guid, new HashMap<>()).get(name);
        }
    }

    /** The stored value of one of the phone's appearance settings (chat_background for the background), or null. */
    public JsonElement appearanceSetting(String phone, String name) {
        synchronized (service) {
            MessengerService.User user = service.usersByPhone.get(phone);
            return user == null ? null : appearanceOf(user).get(name);
        }
    }

    /** The reports received so far. */
    public List<JsonObject> reports() {
        synchronized (service) {
            return new ArrayList<>(reports);
        }
    }
}
