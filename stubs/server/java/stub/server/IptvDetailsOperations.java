/*
 * Answers the panel's calls on one object from the shared catalogue, finding an entry by kind
 * through the parallel KINDS and ID_FIELDS arrays, and keeps every user action in memory maps
 * keyed by user, object or viewing id. Details split an entry into its DETAIL_FIELDS and a summary
 * stamped with the current time. A stream is handed out only for a free entry or an id in the
 * user's access set, and it opens a viewing whose id only the same user may report positions on.
 * The PLAYED list is rebuilt from those viewings, in order of first viewing. Every reply carries a
 * status code from IptvService.status.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The panel's operations on one object: its details, its stream (only for a user with access to
 * it), the wishlist, viewing reports, bookmarks in streams, comments and messages to the people
 * behind it. What users do is kept per user.
 */
class IptvDetailsOperations {
    private final IptvService iptv;
    /** Per user: the ids of the objects whose streams they may play. */
    final Map<String, Set<String>> access = new HashMap<>();
    /** Per user: the objects in their wishlist (their favourites). */
    final Map<String, Set<String>> wishlists = new HashMap<>();
    /** Per user: the TV programmes they asked to record. */
    final Map<String, Set<String>> recordings = new HashMap<>();
    /** Per viewing id: the user, the object and the last position reported (seconds). */
    final Map<String, String[]> views = new LinkedHashMap<>();
    /** Per user: bookmark id to {text, type}. */
    final Map<String, Map<String, String[]>> bookmarks = new HashMap<>();
    /** Per object: comments, oldest first. */
    final Map<String, List<JsonObject>> comments = new HashMap<>();
    /** Per object: {user, text} of the messages sent to it. */
    final Map<String, List<String[]>> messages = new HashMap<>();

    private static final String[] KINDS = {"vod_film", "aod_track", "app", "tv_episode", "tv_channel", "course", "course_item"};
    private static final String[] ID_FIELDS = {"film_id", "track_id", "app_id", "tv_episode_id", "channel_id", "course_id", "item_id"};
    /** Fields of a catalogue entry that only its details carry; the others are its summary. */
    private static final Set<String> DETAIL_FIELDS = new HashSet<>(java.util.Arrays.asList("related", "send_message",
            "snapshots", "description", "teacher_name", "teacher_imageurl", "has_trailer", "trailer_id", "sessions"));

    IptvDetailsOperations(IptvService iptv) {
        this.iptv = iptv;
        iptv.operations.put("getObject", this::getObject);
        iptv.operations.put("getStreamUrl", this::getStreamUrl);
        iptv.operations.put("actionOnObject", this::actionOnObject);
        iptv.operations.put("viewStream", this::viewStream);
        iptv.operations.put("addBookmarkStream", this::addBookmark);
        iptv.operations.put("removeBookmarkStream", this::removeBookmark);
        iptv.operations.put("sendUgcText", this::sendText);
        iptv.operations.put("getMyList", this::getMyList);
        iptv.operations.put("getEPGPageTV", this::getEpgPage);
        iptv.operations.put("getEPGListTV", this::getEpgList);
    }

    /** The catalogue entry of the kind with this id; null if there is none. */
    JsonObject find(String kind, String id) {
        for (int k = 0; k < KINDS.length; k++) {
            if (KINDS[k].equals(kind) && iptv.catalogue.has(kind)) {
                for (JsonElement e : iptv.catalogue.getAsJsonArray(kind)) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.has(ID_FIELDS[k]) && item.get(ID_FIELDS[k]).getAsString().equals(id)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    private JsonObject getObject(IptvService.Call call) {
        JsonObject item = find(call.string("type"), call.string("id"));
        if (item == null) {
            return IptvService.status("3");
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            if (DETAIL_FIELDS.contains(field.getKey())) {
                result.add(field.getKey(), field.getValue());
            }
        }
        result.add("course".equals(call.string("type")) ? "object_abs" : "abs", summary(item));
        if ("app".equals(call.string("type"))) {
            result.getAsJsonObject("abs").addProperty("apk_url", iptv.apps.apkUrl(call.string("id")));
        }
        JsonObject out = IptvService.status("1");
        out.add("result", result);
        return out;
    }

    private JsonObject getStreamUrl(IptvService.Call call) {
        if (call.user == null) {
            return IptvService.status("2");
        }
        String id = call.string("id");
        JsonObject item = find(call.string("type"), id);
        if (item == null || !item.has("stream")) {
            return IptvService.status("3");
        }
        boolean free = item.has("free") && item.get("free").getAsBoolean();
        if (!free && !access.getOrDefault(call.user.username, new HashSet<>()).contains(id)) {
            JsonObject out = IptvService.status("11");
            out.addProperty("message", "برای دیدن این برنامه بسته‌ای بخرید");
            return out;
        }
        String viewId = UUID.randomUUID().toString();
        views.put(viewId, new String[]{call.user.username, id, null});
        JsonObject out = IptvService.status("1");
        out.addProperty("view_id", viewId);
        out.add("stream", item.get("stream").deepCopy());
        return out;
    }

    private JsonObject actionOnObject(IptvService.Call call) {
        if (call.user == null) {
            return IptvService.status("2");
        }
        String id = call.string("object_id");
        String action = String.valueOf(call.string("action"));
        if (find(call.string("object_type"), id) == null) {
            return IptvService.status("6");
        }
        Set<String> wishlist = wishlists.computeIfAbsent(call.user.username, k -> new HashSet<>());
        switch (action) {
            case "ADD":
            case "addToFavorite":
                return IptvService.status(wishlist.add(id) ? "1" : "7");
            case "REMOVE":
            case "removeFromFavorite":
                return IptvService.status(wishlist.remove(id) ? "1" : "7");
            case "record":
                if (!"tv_episode".equals(call.string("object_type"))) {
                    return IptvService.status("6");
                }
                return IptvService.status(recordings.computeIfAbsent(call.user.username, k -> new HashSet<>()).add(id) ? "1" : "7");
            case "comment":
                String text = call.string("text");
                if (text == null || text.trim().isEmpty()) {
                    return IptvService.status("5");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("user_name", call.user.username);
                comment.addProperty("text", text);
                comments.computeIfAbsent(id, k -> new ArrayList<>()).add(comment);
                return IptvService.status("1");
            default:
                return IptvService.status("6");
        }
    }

    private JsonObject viewStream(IptvService.Call call) {
        String[] view = views.get(String.valueOf(call.string("view_id")));
        if (call.user == null || view == null || !view[0].equals(call.user.username)) {
            return IptvService.status("2");
        }
        view[2] = call.string("view_point");
        return IptvService.status("1");
    }

    private JsonObject addBookmark(IptvService.Call call) {
        if (call.user == null) {
            return IptvService.status("2");
        }
        String id = call.string("id");
        if (id == null) {
            return IptvService.status("5");
        }
        bookmarks.computeIfAbsent(call.user.username, k -> new LinkedHashMap<>())
                .put(id, new String[]{call.string("text"), call.string("type")});
        return IptvService.status("1");
    }

    private JsonObject removeBookmark(IptvService.Call call) {
        if (call.user == null) {
            return IptvService.status("2");
        }
        Map<String, String[]> own = bookmarks.getOrDefault(call.user.username, new HashMap<>());
        return IptvService.status(own.remove(String.valueOf(call.string("bookmark_id"))) != null ? "1" : "3");
    }

    private JsonObject sendText(IptvService.Call call) {
        if (call.user == null) {
            return IptvService.status("2");
        }
        String text = call.string("text");
        if (text == null || text.isEmpty()) {
            return IptvService.status("5");
        }
        messages.computeIfAbsent(String.valueOf(call.string("object_id")), k -> new ArrayList<>())
                .add(new String[]{call.user.username, text});
        return IptvService.status("1");
    }

    /** The comments on an object, as getList pages them. */
    JsonArray commentsOn(String objectId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : comments.getOrDefault(objectId, new ArrayList<>())) {
            out.add(c);
        }
        return out;
    }

    /** What a list or the details' summary shows of a catalogue entry, with the panel's time now. */
    static JsonObject summary(JsonObject item) {
        JsonObject abs = new JsonObject();
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            if (!DETAIL_FIELDS.contains(field.getKey()) && !field.getKey().equals("tags")
                    && !field.getKey().equals("stream") && !field.getKey().equals("free")) {
                abs.add(field.getKey(), field.getValue());
            }
        }
        JsonObject now = new JsonObject();
        now.addProperty("en_time", now());
        abs.add("current_time", now);
        return abs;
    }

    /** The user's favourites, played items (most recent viewing last) or recordings of a kind. */
    private JsonObject getMyList(IptvService.Call call) {
        if (call.user == null) {
            return IptvService.status("2");
        }
        String kind = String.valueOf(call.string("type"));
        String list = String.valueOf(call.string("list_type"));
        java.util.Collection<String> ids;
        if (list.equals("FAVORITE")) {
            ids = wishlists.getOrDefault(call.user.username, new HashSet<>());
        } else if (list.equals("PLAYED")) {
            ids = new java.util.LinkedHashSet<>();
            for (String[] view : views.values()) {
                if (view[0].equals(call.user.username)) {
                    ids.add(view[1]);
                }
            }
        } else if (list.equals("RECORD")) {
            ids = recordings.getOrDefault(call.user.username, new HashSet<>());
        } else {
            return IptvService.status("5");
        }
        int first;
        int last;
        try {
            first = Integer.parseInt(call.string("first_index"));
            last = Integer.parseInt(call.string("last_index"));
        } catch (NumberFormatException e) {
            return IptvService.status("5");
        }
        List<JsonObject> found = new ArrayList<>();
        int usedMb = 0;
        for (String id : ids) {
            JsonObject item = find(kind, id);
            if (item != null) {
                found.add(item);
                usedMb += item.has("size_mb") ? item.get("size_mb").getAsInt() : 0;
            }
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(first, 0); i <= last && i < found.size(); i++) {
            page.add(summary(found.get(i)));
        }
        JsonObject out = IptvService.status("1");
        out.addProperty("total_count", String.valueOf(found.size()));
        out.add("results", page);
        if (list.equals("RECORD")) {
            out.addProperty("arg1", String.valueOf(usedMb));
            out.addProperty("arg2", String.valueOf(RECORD_QUOTA_MB));
        }
        return out;
    }

    /** Each user's room for recordings. */
    static final int RECORD_QUOTA_MB = 600;

    /** The panel's time now, as its times are written. */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date());
    }

    /** The TV guide: the channels, the days it covers and the time now. */
    private JsonObject getEpgPage(IptvService.Call call) {
        JsonArray channels = new JsonArray();
        for (JsonElement channel : iptv.catalogue.getAsJsonArray("tv_channel")) {
            channels.add(summary(channel.getAsJsonObject()));
        }
        JsonObject now = new JsonObject();
        now.addProperty("en_time", now());
        JsonObject out = IptvService.status("1");
        out.add("tv_channels", channels);
        out.add("avail_dates", iptv.catalogue.get("epg_days"));
        out.add("current_time", now);
        return out;
    }

    /** A channel's programmes on the day (its Persian date), by start time. */
    private JsonObject getEpgList(IptvService.Call call) {
        String day = null;
        for (JsonElement d : iptv.catalogue.getAsJsonArray("epg_days")) {
            if (d.getAsJsonObject().get("fa_date").getAsString().equals(call.string("date"))) {
                day = d.getAsJsonObject().get("en_date").getAsString().split(" ")[0];
            }
        }
        if (day == null || find("tv_channel", call.string("channel_id")) == null) {
            return IptvService.status("0");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : iptv.catalogue.getAsJsonArray("tv_episode")) {
            JsonObject episode = e.getAsJsonObject();
            if (episode.getAsJsonObject("channel").get("channel_id").getAsString().equals(call.string("channel_id"))
                    && episode.getAsJsonObject("start_time").get("en_time").getAsString().startsWith(day)) {
                found.add(episode);
            }
        }
        found.sort((a, b) -> a.getAsJsonObject("start_time").get("en_time").getAsString()
                .compareTo(b.getAsJsonObject("start_time").get("en_time").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject episode : found) {
            list.add(summary(episode));
        }
        JsonObject out = IptvService.status("1");
        out.add("list", list);
        return out;
    }
}
