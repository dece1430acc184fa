/*
 * Serves virtual channels and their items from the catalogue, keeping follows, likes and users'
 * photos or videos in memory per channel or item. The constructor wraps the getObject, getList and
 * actionOnObject handlers registered when it runs: calls on its own kinds are answered here and
 * all others go to those handlers, so it must be built after them. An item summary counts likes
 * from this class and comments from the details operations. Comments posted through item actions
 * are stored with those comments. Lists are paged by inclusive first and last indices, clamped to
 * the matches.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The panel's virtual channels (catalogue "virtual_channel") and their items (catalogue
 * "vchannel_item": posts, surveys, forecasts, calls for photos and videos): a channel's details
 * with its followers, its items' list, an item's details, likes on items and follows of channels.
 * Comments on items go with the other comments (IptvDetailsOperations). Operations on other kinds
 * go to the handlers registered before.
 */
class IptvChannelOperations {
    private final IptvService iptv;
    /** Per channel: the users who follow it. */
    final Map<String, Set<String>> followers = new HashMap<>();
    /** Per item: "user: kind file (bytes) caption" of the photos and videos users sent to it. */
    final Map<String, List<String>> uploads = new HashMap<>();
    /** Per item: the users who like it. */
    final Map<String, Set<String>> likes = new HashMap<>();

    private static final Set<String> ITEM_TYPES = new HashSet<>(java.util.Arrays.asList(
            "vchannel_post", "vchannel_survay", "vchannel_forecast", "vchannel_UGC"));

    IptvChannelOperations(IptvService iptv) {
        this.iptv = iptv;
        Function<IptvService.Call, JsonObject> getObject = iptv.operations.get("getObject");
        Function<IptvService.Call, JsonObject> getList = iptv.operations.get("getList");
        Function<IptvService.Call, JsonObject> action = iptv.operations.get("actionOnObject");
        iptv.operations.put("getObject", call -> "virtual_channel".equals(call.string("type")) ? channel(call)
                : ITEM_TYPES.contains(call.string("type")) ? item(call) : getObject.apply(call));
        iptv.operations.put("getList", call -> "vchannel_item".equals(call.string("type")) ? items(call) : getList.apply(call));
        iptv.operations.put("actionOnObject", call -> "virtual_channel".equals(call.string("object_type")) ? follow(call)
                : ITEM_TYPES.contains(call.string("object_type")) ? onItem(call) : action.apply(call));
    }

    private JsonObject find(String kind, String idField, String id) {
        if (id != null && iptv.catalogue.has(kind)) {
            for (JsonElement e : iptv.catalogue.getAsJsonArray(kind)) {
                JsonObject o = e.getAsJsonObject();
                if (id.equals(o.get(idField).getAsString())) {
                    return o;
                }
            }
        }
        return null;
    }

    private JsonObject channel(IptvService.Call call) {
        JsonObject channel = find("virtual_channel", "vchannel_id", call.string("id"));
        if (channel == null) {
            return IptvService.status("3");
        }
        String id = channel.get("vchannel_id").getAsString();
        JsonObject det = new JsonObject();
        JsonObject abs = new JsonObject();
        for (String f : new String[]{"vchannel_id", "title", "image_url", "default_view"}) {
            if (channel.has(f)) {
                abs.add(f, channel.get(f));
            }
        }
        det.add("object_abs", abs);
        for (String f : new String[]{"description", "back_color", "text_color"}) {
            if (channel.has(f)) {
                det.add(f, channel.get(f));
            }
        }
        Set<String> followed = followers.getOrDefault(id, new HashSet<>());
        det.addProperty("count_follower", followed.size());
        det.addProperty("is_following", call.user != null && followed.contains(call.user.username));
        JsonArray liked = new JsonArray();
        for (JsonElement e : iptv.catalogue.getAsJsonArray("vchannel_item")) {
            String itemId = e.getAsJsonObject().get("item_id").getAsString();
            if (call.user != null && likes.getOrDefault(itemId, new HashSet<>()).contains(call.user.username)) {
                liked.add(itemId);
            }
        }
        det.add("liked_posts", liked);
        JsonObject tag = new JsonObject();
        tag.addProperty("type", "vchannel_item");
        tag.addProperty("tag_id", id);
        det.add("items_tag", tag);
        JsonObject out = IptvService.status("1");
        out.add("result", det);
        return out;
    }

    /** An item as lists show it, with its likes and comments counted now. */
    private JsonObject abs(JsonObject item, IptvService.Call call) {
        JsonObject abs = item.deepCopy();
        abs.remove("tags");
        abs.remove("details");
        String id = item.get("item_id").getAsString();
        JsonObject post = abs.has("post") ? abs.getAsJsonObject("post") : new JsonObject();
        Set<String> liked = likes.getOrDefault(id, new HashSet<>());
        post.addProperty("count_like", liked.size());
        post.addProperty("count_message", iptv.details.commentsOn(id).size());
        post.addProperty("is_liked", call.user != null && liked.contains(call.user.username));
        abs.add("post", post);
        return abs;
    }

    private JsonObject items(IptvService.Call call) {
        String tag = String.valueOf(call.string("tag_id"));
        int first;
        int last;
        try {
            first = Integer.parseInt(call.string("first_index"));
            last = Integer.parseInt(call.string("last_index"));
        } catch (NumberFormatException e) {
            return IptvService.status("5");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : iptv.catalogue.getAsJsonArray("vchannel_item")) {
            JsonObject item = e.getAsJsonObject();
            if (item.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(tag))) {
                found.add(item);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(first, 0); i <= last && i < found.size(); i++) {
            page.add(abs(found.get(i), call));
        }
        JsonObject out = IptvService.status("1");
        out.addProperty("total_count", String.valueOf(found.size()));
        out.add("results", page);
        return out;
    }

    private JsonObject item(IptvService.Call call) {
        JsonObject item = find("vchannel_item", "item_id", call.string("id"));
        if (item == null) {
            return IptvService.status("3");
        }
        JsonObject abs = abs(item, call);
        JsonObject det = item.has("details") ? item.getAsJsonObject("details").deepCopy() : new JsonObject();
        det.add("object_abs", abs);
        det.add("post", abs.get("post"));
        JsonObject comments = new JsonObject();
        comments.addProperty("type", "comment");
        comments.addProperty("tag_id", item.get("item_id").getAsString());
        det.add("comments", comments);
        det.add("liked_messages", new JsonArray());
        JsonObject out = IptvService.status("1");
        out.add("result", det);
        return out;
    }

    private JsonObject follow(IptvService.Call call) {
        if (call.user == null) {
            return IptvService.status("2");
        }
        JsonObject channel = find("virtual_channel", "vchannel_id", call.string("object_id"));
        if (channel == null) {
            return IptvService.status("6");
        }
        Set<String> set = followers.computeIfAbsent(channel.get("vchannel_id").getAsString(), k -> new HashSet<>());
        switch (String.valueOf(call.string("action"))) {
            case "follow":
                return IptvService.status(set.add(call.user.username) ? "1" : "7");
            case "unfollow":
                return IptvService.status(set.remove(call.user.username) ? "1" : "7");
            default:
                return IptvService.status("6");
        }
    }

    private JsonObject onItem(IptvService.Call call) {
        if (call.user == null) {
            return IptvService.status("2");
        }
        JsonObject item = find("vchannel_item", "item_id", call.string("object_id"));
        if (item == null) {
            return IptvService.status("6");
        }
        Set<String> set = likes.computeIfAbsent(item.get("item_id").getAsString(), k -> new HashSet<>());
        switch (String.valueOf(call.string("action"))) {
            case "like":
                return IptvService.status(set.add(call.user.username) ? "1" : "7");
            case "remove_like":
                return IptvService.status(set.remove(call.user.username) ? "1" : "7");
            case "comment":
                String text = call.string("text");
                if (text == null || text.trim().isEmpty()) {
                    return IptvService.status("5");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("user_name", call.user.username);
                comment.addProperty("text", text);
                iptv.details.comments.computeIfAbsent(item.get("item_id").getAsString(), k -> new ArrayList<>()).add(comment);
                return IptvService.status("1");
            default:
                return IptvService.status("6");
        }
    }

    /** Keeps a photo or video a user sent to an item that asks for that kind. */
    JsonObject receiveUgc(IptvService.User user, String type, String objectId, String fileName, String caption, byte[] file) {
        if (user == null) {
            return IptvService.status("2");
        }
        JsonObject item = find("vchannel_item", "item_id", objectId);
        JsonObject details = item == null || !item.has("details") ? new JsonObject() : item.getAsJsonObject("details");
        String wanted = "image".equals(type) ? "rec_image" : "video".equals(type) ? "rec_video" : null;
        if (wanted == null || !details.has(wanted) || !details.get(wanted).getAsBoolean() || file.length == 0) {
            return IptvService.status("6");
        }
        String text;
        try {
            text = caption == null ? "" : java.net.URLDecoder.decode(caption, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        uploads.computeIfAbsent(objectId, k -> new ArrayList<>()).add(user.username + ": " + type + " " + fileName + " (" + file.length + ") " + text);
        return IptvService.status("1");
    }
}
