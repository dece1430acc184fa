package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sticker sets and saved GIFs. The sets are a catalogue (sticker-catalogue.json); each user has
 * the sets they added (active or archived) and the GIFs they saved.
 */
public class StickerOperations {
    private final MessengerService service;
    /** The catalogue's sets by id, each with its stickers. */
    private final Map<String, JsonObject> sets = new LinkedHashMap<>();
    /** Each user's sets: set id → Active or Archived, the latest added first. */
    private final Map<String, LinkedHashMap<String, String>> mySets = new HashMap<>();
    /** Each user's saved GIFs, the latest first. */
    private final Map<String, List<JsonObject>> gifs = new HashMap<>();

    StickerOperations(MessengerService service) {
        this.service = service;
        JsonObject catalogue = new Gson().fromJson(new InputStreamReader(StickerOperations.class.getResourceAsStream("sticker-catalogue.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : catalogue.getAsJsonArray("sticker_sets")) {
            sets.put(e.getAsJsonObject().get("sticker_set_id").getAsString(), e.getAsJsonObject());
        }
        service.operations.put("getStickers", this::getStickers);
        service.operations.put("getTrendingStickers", this::getTrendingStickers);
        service.operations.put("getArchivedStickers", this::getArchivedStickers);
        service.operations.put("getStickersBySetIDs", this::getStickersBySetIDs);
        service.operations.put("actionOnStickers", this::actionOnStickers);
        service.operations.put("getMyGifSet", this::getMyGifSet);
        service.operations.put("addToMyGifSet", this::addToMyGifSet);
        service.operations.put("removeFromMyGifSet", this::removeFromMyGifSet);
    }

    private LinkedHashMap<String, String> mySets(MessengerService.User user) {
        return mySets.computeIfAbsent(user.user_guid, k -> new LinkedHashMap<>());
    }

    /** The set as a list shows it, without its stickers. */
    private static JsonObject info(JsonObject set) {
        JsonObject info = set.deepCopy();
        info.remove("stickers");
        return info;
    }

    private Object getStickers(MessengerService.Call call) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : mySets(call.requireUser()).entrySet()) {
            if (e.getValue().equals("Active")) {
                list.add(info(sets.get(e.getKey())));
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("sticker_sets", list);
        return out;
    }

    /** Archived sets listed per page. */
    static final int ARCHIVED_PAGE = 2;

    /**
     * The user's archived sets, the latest first, whose title holds search_text (any case), a page
     * from the set start_id on (that set's place among all the archived sets).
     */
    private Object getArchivedStickers(MessengerService.Call call) {
        String search = call.string("search_text");
        String startId = call.string("start_id");
        boolean started = startId == null;
        List<Object> list = new ArrayList<>();
        String next = null;
        for (Map.Entry<String, String> e : mySets(call.requireUser()).entrySet()) {
            started |= e.getKey().equals(startId);
            JsonObject set = sets.get(e.getKey());
            if (!started || !e.getValue().equals("Archived")
                    || search != null && !set.get("title").getAsString().toLowerCase().contains(search.toLowerCase())) {
                continue;
            }
            if (list.size() == ARCHIVED_PAGE) {
                next = e.getKey();
                break;
            }
            list.add(info(set));
        }
        Map<String, Object> out = new HashMap<>();
        out.put("sticker_sets", list);
        out.put("has_continue", next != null);
        out.put("next_start_id", next);
        return out;
    }

    /** The catalogue's sets the user has not added. */
    private Object getTrendingStickers(MessengerService.Call call) {
        LinkedHashMap<String, String> mine = mySets(call.requireUser());
        List<Object> list = new ArrayList<>();
        for (JsonObject set : sets.values()) {
            if (!mine.containsKey(set.get("sticker_set_id").getAsString())) {
                list.add(info(set));
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("sticker_sets", list);
        return out;
    }

    private Object getStickersBySetIDs(MessengerService.Call call) {
        call.requireUser();
        JsonElement ids = call.data.get("sticker_set_ids");
        if (ids == null || !ids.isJsonArray()) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        JsonArray stickers = new JsonArray();
        for (JsonElement id : (JsonArray) ids) {
            JsonObject set = sets.get(id.getAsString());
            if (set != null) {
                for (JsonElement sticker : set.getAsJsonArray("stickers")) {
                    JsonObject copy = sticker.getAsJsonObject().deepCopy();
                    copy.addProperty("sticker_set_id", id.getAsString());
                    stickers.add(copy);
                }
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("stickers", stickers);
        return out;
    }

    private Object actionOnStickers(MessengerService.Call call) {
        LinkedHashMap<String, String> mine = mySets(call.requireUser());
        String id = call.string("sticker_set_id");
        String action = call.string("action");
        if (id == null || !sets.containsKey(id) || action == null) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        String state;
        switch (action) {
            case "Add":
                LinkedHashMap<String, String> reordered = new LinkedHashMap<>();
                reordered.put(id, "Active");
                mine.remove(id);
                reordered.putAll(mine);
                mine.clear();
                mine.putAll(reordered);
                state = "Active";
                break;
            case "Archive":
                if (!mine.containsKey(id)) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                mine.put(id, "Archived");
                state = "Archived";
                break;
            case "Remove":
                mine.remove(id);
                state = "Removed";
                break;
            default:
                throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> out = new HashMap<>();
        out.put("new_state", state);
        return out;
    }

    private List<JsonObject> gifs(MessengerService.User user) {
        return gifs.computeIfAbsent(user.user_guid, k -> new ArrayList<>());
    }

    private Object getMyGifSet(MessengerService.Call call) {
        Map<String, Object> out = new HashMap<>();
        out.put("gifs", gifs(call.requireUser()));
        return out;
    }

    /** Saves the GIF of a message the user can read. */
    private Object addToMyGifSet(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        JsonObject message = service.messages.find(user, call.string("object_guid"), call.string("message_id"));
        JsonObject file = message != null && message.has("file_inline") ? message.getAsJsonObject("file_inline") : null;
        if (file == null || !"Gif".equals(file.get("type").getAsString())) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        List<JsonObject> list = gifs(user);
        list.removeIf(g -> g.get("file_id").equals(file.get("file_id")));
        list.add(0, file.deepCopy());
        return new HashMap<>();
    }

    private Object removeFromMyGifSet(MessengerService.Call call) {
        String fileId = call.string("file_id");
        if (fileId == null || !gifs(call.requireUser()).removeIf(g -> g.get("file_id").getAsString().equals(fileId))) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        return new HashMap<>();
    }

    // ---- what a test or a run may do beside the API ----

    /** The ids of the GIFs the phone's user saved, the latest first. */
    public List<String> gifIds(String phone) {
        synchronized (service) {
            List<String> ids = new ArrayList<>();
            for (JsonObject gif : gifs(service.usersByPhone.get(phone))) {
                ids.add(gif.get("file_id").getAsString());
            }
            return ids;
        }
    }

    /** Puts the catalogue's set among the phone's user's archived sets, as the latest. */
    public void archive(String phone, String setId) {
        synchronized (service) {
            LinkedHashMap<String, String> mine = mySets(service.usersByPhone.get(phone));
            LinkedHashMap<String, String> reordered = new LinkedHashMap<>();
            reordered.put(setId, "Archived");
            mine.remove(setId);
            reordered.putAll(mine);
            mine.clear();
            mine.putAll(reordered);
        }
    }

    /** The phone's user's sets and their states, the latest added first. */
    public Map<String, String> sets(String phone) {
        synchronized (service) {
            return new LinkedHashMap<>(mySets(service.usersByPhone.get(phone)));
        }
    }
}
