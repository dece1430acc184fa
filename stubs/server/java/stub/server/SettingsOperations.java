package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The account's personal settings operations: data (auto-download) settings, reports. State is
 * kept per user.
 */
public class SettingsOperations {
    static final List<String> NETWORKS = Arrays.asList("wifi", "cellular");
    static final List<String> MEDIA = Arrays.asList("photo", "video", "file", "gif", "music");
    static final List<String> CHAT_KINDS = Arrays.asList("contacts", "other_users", "groups", "channels");

    private final MessengerService service;
    /** The setSetting of the settings registered before these (privacy, notification). */
    private final Function<MessengerService.Call, Object> otherSettings;
    /** Per user guid: data setting name (e.g. wifi_photo_auto_download) to its value. */
    private final Map<String, Map<String, JsonObject>> data = new HashMap<>();
    /** Every report received, in order, each with the reporting user's guid as "reporter". */
    private final List<JsonObject> reports = new ArrayList<>();

    SettingsOperations(MessengerService service) {
        this.service = service;
        otherSettings = service.operations.get("setSetting");
        service.operations.put("setSetting", this::setSetting);
        service.operations.put("reportObject", this::reportObject);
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
        if (others.size() > 0) {
            MessengerService.Call rest = new MessengerService.Call();
            rest.auth = call.auth;
            rest.user = call.user;
            rest.data = new JsonObject();
            rest.data.add("settings", others);
            otherSettings.apply(rest);
        }
        data.computeIfAbsent(user.user_guid, k -> new HashMap<>()).putAll(dataChanges);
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

    /** The stored value of one of the phone's data settings, or null. */
    public JsonObject dataSetting(String phone, String name) {
        synchronized (service) {
            MessengerService.User user = service.usersByPhone.get(phone);
            return user == null ? null : data.getOrDefault(user.user_guid, new HashMap<>()).get(name);
        }
    }

    /** The reports received so far. */
    public List<JsonObject> reports() {
        synchronized (service) {
            return new ArrayList<>(reports);
        }
    }
}
