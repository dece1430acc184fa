package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chats' messages: each chat's history numbered from 1, read in pages older or newer than an id,
 * around an id, by ids, or of one kind; channel posts' seen counts; the user's chat list.
 */
public class MessageOperations {
    static final int CHATS_PAGE = 20;
    private final MessengerService service;
    /** The messages of each chat (a pair of users, or a group's or channel's guid), oldest first. */
    private final Map<String, List<JsonObject>> histories = new HashMap<>();
    /** The last message each user has seen in each chat: chat key → user guid → id. */
    private final Map<String, Map<String, Long>> lastSeen = new HashMap<>();
    /** What each user last told a chat they were doing: chat key → user guid → activity. */
    private final Map<String, Map<String, String>> activities = new HashMap<>();
    /** Who has seen each channel post: chat key and id → user guids. */
    private final Map<String, List<String>> seen = new HashMap<>();

    MessageOperations(MessengerService service) {
        this.service = service;
        service.operations.put("getMessages", this::getMessages);
        service.operations.put("getMessagesInterval", this::getMessagesInterval);
        service.operations.put("getMessagesById", this::getMessagesById);
        service.operations.put("getChannelSeenCount", this::getChannelSeenCount);
        service.operations.put("sendChatActivity", this::sendChatActivity);
        service.operations.put("seenChat", this::seenChat);
        service.operations.put("sendMessage", this::sendMessage);
        service.operations.put("editMessage", this::editMessage);
        service.operations.put("getChats", this::getChats);
    }

    /** The key of the chat the user calls by this guid: with a user, the pair; else the guid. */
    String chatKey(MessengerService.User user, String objectGuid) {
        if (objectGuid == null) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        if (service.usersByGuid(objectGuid) != null) {
            return user.user_guid.compareTo(objectGuid) < 0 ? user.user_guid + ":" + objectGuid : objectGuid + ":" + user.user_guid;
        }
        return objectGuid;
    }

    List<JsonObject> history(String key) {
        return histories.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** Adds a message by the author to the chat and returns it, with its id and time. */
    JsonObject add(String key, String authorGuid, JsonObject message) {
        List<JsonObject> history = history(key);
        message.addProperty("message_id", history.size() + 1L);
        message.addProperty("author_object_guid", authorGuid);
        // where it went: the other user of a pair, else the group or channel
        message.addProperty("to_id", key.contains(":") ? key.replace(authorGuid, "").replace(":", "") : key);
        message.addProperty("time", System.currentTimeMillis() / 1000);
        history.add(message);
        return message;
    }

    /** The kinds a message is listed under when a chat's messages are asked for by kind. */
    static boolean isOfKind(JsonObject message, String kind) {
        JsonObject file = message.has("file_inline") && message.get("file_inline").isJsonObject() ? message.getAsJsonObject("file_inline") : null;
        String type = file != null && file.has("type") ? file.get("type").getAsString() : null;
        switch (kind) {
            case "Media":
                return "Image".equals(type) || "Video".equals(type) || "Gif".equals(type);
            case "File":
                return "File".equals(type);
            case "Music":
                return "Music".equals(type);
            case "Voice":
                return "Voice".equals(type);
            case "Link":
                return message.has("text") && !message.get("text").isJsonNull() && message.get("text").getAsString().matches("(?s).*https?://.*");
            default:
                return false;
        }
    }

    private long number(MessengerService.Call call, String name) {
        String value = call.string(name);
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
    }

    /** The message with the chat's seen count, if it is a channel's. */
    private JsonObject shown(String key, JsonObject message) {
        JsonObject copy = message.deepCopy();
        List<String> viewers = seen.get(key + "#" + message.get("message_id").getAsLong());
        copy.addProperty("count_seen", viewers == null ? 0 : viewers.size());
        return copy;
    }

    private Object getMessages(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String key = chatKey(user, call.string("object_guid"));
        String kind = call.string("filter_type");
        int limit = (int) Math.max(1, Math.min(100, number(call, "limit") == 0 ? 50 : number(call, "limit")));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject message : history(key)) {
            if (kind == null || isOfKind(message, kind)) {
                matching.add(message);
            }
        }
        List<Object> page = new ArrayList<>();
        Map<String, Object> out = new HashMap<>();
        if ("FromMin".equals(call.string("sort"))) {
            long minId = number(call, "min_id");
            int i = 0;
            while (i < matching.size() && matching.get(i).get("message_id").getAsLong() < minId) {
                i++;
            }
            long newest = minId - 1;
            for (; i < matching.size() && page.size() < limit; i++) {
                page.add(shown(key, matching.get(i)));
                newest = matching.get(i).get("message_id").getAsLong();
            }
            out.put("has_continue", i < matching.size());
            out.put("new_min_id", newest + 1);
        } else {
            long maxId = number(call, "max_id");
            int i = matching.size() - 1;
            while (i >= 0 && maxId > 0 && matching.get(i).get("message_id").getAsLong() >= maxId) {
                i--;
            }
            long oldest = maxId;
            for (; i >= 0 && page.size() < limit; i--) {
                page.add(shown(key, matching.get(i)));
                oldest = matching.get(i).get("message_id").getAsLong();
            }
            out.put("has_continue", i >= 0);
            out.put("new_max_id", oldest - 1);
        }
        out.put("messages", page);
        out.put("state", String.valueOf(history(key).size()));
        out.put("timestamp", System.currentTimeMillis() / 1000);
        return out;
    }

    /**
     * The user's chats, the latest first, CHATS_PAGE at a time: their groups and channels, and the
     * users they have written with; each with its last message.
     */
    private Object getChats(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        List<Map<String, Object>> chats = service.groups.chatsOf(user.user_guid);
        for (Map.Entry<String, List<JsonObject>> e : histories.entrySet()) {
            String[] pair = e.getKey().split(":");
            if (pair.length == 2 && !e.getValue().isEmpty() && (pair[0].equals(user.user_guid) || pair[1].equals(user.user_guid))) {
                chats.add(service.contacts.userChat(user, service.usersByGuid(pair[0].equals(user.user_guid) ? pair[1] : pair[0])));
            }
        }
        for (Map<String, Object> chat : chats) {
            List<JsonObject> history = history(chatKey(user, (String) chat.get("object_guid")));
            if (!history.isEmpty()) {
                JsonObject last = history.get(history.size() - 1);
                Map<String, Object> message = new HashMap<>();
                message.put("message_id", last.get("message_id").getAsLong());
                message.put("text", last.has("text") && !last.get("text").isJsonNull() ? last.get("text").getAsString() : "");
                message.put("type", last.has("type") && "Text".equals(last.get("type").getAsString()) ? "Text" : "Other");
                message.put("author_object_guid", last.get("author_object_guid").getAsString());
                message.put("is_mine", user.user_guid.equals(last.get("author_object_guid").getAsString()));
                chat.put("last_message", message);
                chat.put("last_message_id", message.get("message_id"));
                chat.put("time", last.get("time").getAsLong());
            }
        }
        chats.sort((a, b) -> Long.compare((Long) b.getOrDefault("time", 0L), (Long) a.getOrDefault("time", 0L)));
        String startId = call.string("start_id");
        int start = startId == null ? 0 : Math.min(chats.size(), (int) number(call, "start_id"));
        int end = Math.min(chats.size(), start + CHATS_PAGE);
        Map<String, Object> out = new HashMap<>();
        out.put("chats", new ArrayList<>(chats.subList(start, end)));
        out.put("has_continue", end < chats.size());
        out.put("next_start_id", String.valueOf(end));
        out.put("timestamp", System.currentTimeMillis() / 1000);
        return out;
    }

    /** Up to 25 messages before the middle one, it, and up to 25 after; oldest first. */
    private Object getMessagesInterval(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String key = chatKey(user, call.string("object_guid"));
        long middle = number(call, "middle_message_id");
        List<JsonObject> history = history(key);
        int from = (int) Math.max(0, Math.min(history.size(), middle - 26));
        int to = (int) Math.max(0, Math.min(history.size(), middle + 25));
        List<Object> page = new ArrayList<>();
        for (int i = from; i < to; i++) {
            page.add(shown(key, history.get(i)));
        }
        Map<String, Object> out = new HashMap<>();
        out.put("messages", page);
        out.put("old_has_continue", from > 0);
        out.put("new_has_continue", to < history.size());
        out.put("old_max_id", (long) from);
        out.put("new_min_id", to + 1L);
        out.put("state", String.valueOf(history.size()));
        out.put("timestamp", System.currentTimeMillis() / 1000);
        return out;
    }

    private Object getMessagesById(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String key = chatKey(user, call.string("object_guid"));
        JsonElement ids = call.data.get("message_ids");
        List<Object> messages = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            List<JsonObject> history = history(key);
            for (JsonElement id : (JsonArray) ids) {
                long n = id.getAsLong();
                if (n >= 1 && n <= history.size()) {
                    messages.add(shown(key, history.get((int) n - 1)));
                }
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("messages", messages);
        return out;
    }

    /**
     * The user's message into the chat: a text (with its styled parts), a file they sent whole (with
     * a caption or not), a sticker or a contact, maybe a reply; stored and given back with its id.
     */
    private Object sendMessage(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String key = chatKey(user, call.string("object_guid"));
        JsonObject message = new JsonObject();
        String text = call.string("text");
        for (String field : new String[]{"text", "metadata", "reply_to_message_id", "sticker", "contact_message", "rnd"}) {
            if (call.data.has(field) && !call.data.get(field).isJsonNull()) {
                message.add(field, call.data.get(field));
            }
        }
        JsonElement file = call.data.get("file_inline");
        if (file != null && file.isJsonObject()) {
            JsonObject sent = file.getAsJsonObject();
            String fileId = sent.has("file_id") ? sent.get("file_id").getAsString() : null;
            if (!service.files.isWhole(fileId, user)) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
            JsonObject inline = new com.google.gson.Gson().toJsonTree(service.files.fileInline(fileId)).getAsJsonObject();
            for (String field : new String[]{"type", "mime", "time", "width", "height", "music_performer"}) {
                if (sent.has(field)) {
                    inline.add(field, sent.get(field));
                }
            }
            message.add("file_inline", inline);
            message.addProperty("type", text != null && !text.isEmpty() ? "FileInlineCaption" : "FileInline");
        } else if (message.has("sticker")) {
            message.addProperty("type", "Sticker");
        } else if (message.has("contact_message")) {
            message.addProperty("type", "ContactMessage");
        } else if (text != null && !text.trim().isEmpty()) {
            message.addProperty("type", "Text");
        } else {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> out = new HashMap<>();
        out.put("message", shown(key, add(key, user.user_guid, message)));
        return out;
    }

    /** The user's new text for a message of theirs. */
    private Object editMessage(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String key = chatKey(user, call.string("object_guid"));
        long id = number(call, "message_id");
        String text = call.string("text");
        List<JsonObject> history = history(key);
        if (id < 1 || id > history.size() || text == null || text.trim().isEmpty()) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        JsonObject message = history.get((int) id - 1);
        if (!user.user_guid.equals(message.get("author_object_guid").getAsString())) {
            throw new MessengerService.ApiError("ACCESS_DENIED");
        }
        message.addProperty("text", text);
        message.addProperty("is_edited", true);
        Map<String, Object> out = new HashMap<>();
        out.put("message", shown(key, message));
        return out;
    }

    /** The seen counts of the channel's posts from min_id to max_id, by id. */
    private Object getChannelSeenCount(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String key = chatKey(user, call.string("channel_guid"));
        long min = number(call, "min_id");
        long max = number(call, "max_id");
        Map<String, Integer> counts = new HashMap<>();
        List<JsonObject> history = history(key);
        for (long id = Math.max(1, min); id <= Math.min(max, history.size()); id++) {
            List<String> viewers = seen.get(key + "#" + id);
            counts.put(String.valueOf(id), viewers == null ? 0 : viewers.size());
        }
        Map<String, Object> out = new HashMap<>();
        out.put("list", counts);
        return out;
    }

    private Object sendChatActivity(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String activity = call.string("activity");
        if (activity == null) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        activities.computeIfAbsent(chatKey(user, call.string("object_guid")), k -> new HashMap<>()).put(user.user_guid, activity);
        return new HashMap<>();
    }

    private Object seenChat(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        JsonElement list = call.data.get("seen_list");
        if (list == null || !list.isJsonObject()) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        for (Map.Entry<String, JsonElement> e : list.getAsJsonObject().entrySet()) {
            String key = chatKey(user, e.getKey());
            long id = Math.min(e.getValue().getAsLong(), history(key).size());
            lastSeen.computeIfAbsent(key, k -> new HashMap<>()).merge(user.user_guid, id, Math::max);
        }
        return new HashMap<>();
    }

    /** The message of the chat the user knows by this guid, by its id; null if there is none. */
    JsonObject find(MessengerService.User user, String objectGuid, String messageId) {
        List<JsonObject> history = history(chatKey(user, objectGuid));
        try {
            long id = Long.parseLong(String.valueOf(messageId));
            return id >= 1 && id <= history.size() ? history.get((int) id - 1) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- what a test or a run may do beside the API ----

    /** The phone's user sends a file (its file_inline) into the chat they know by this guid; returns its id. */
    public long postFile(String authorPhone, String objectGuid, JsonObject fileInline) {
        synchronized (service) {
            MessengerService.User author = service.usersByPhone.get(authorPhone);
            JsonObject message = new JsonObject();
            message.addProperty("type", "FileInline");
            message.add("file_inline", fileInline);
            return add(chatKey(author, objectGuid), author.user_guid, message).get("message_id").getAsLong();
        }
    }

    /** The phone's user writes a text into the chat they know by this guid; returns its id. */
    public long postText(String authorPhone, String objectGuid, String text) {
        synchronized (service) {
            MessengerService.User author = service.usersByPhone.get(authorPhone);
            JsonObject message = new JsonObject();
            message.addProperty("type", "Text");
            message.addProperty("text", text);
            return add(chatKey(author, objectGuid), author.user_guid, message).get("message_id").getAsLong();
        }
    }

    /** The phone's user sends a message as given (its type, text and the rest) into the chat they know by this guid; returns its id. */
    public long post(String authorPhone, String objectGuid, JsonObject message) {
        synchronized (service) {
            MessengerService.User author = service.usersByPhone.get(authorPhone);
            return add(chatKey(author, objectGuid), author.user_guid, message).get("message_id").getAsLong();
        }
    }

    /** The phone's user has seen the channel's post, as their app tells the server. */
    public void seePost(String viewerPhone, String channelGuid, long messageId) {
        synchronized (service) {
            MessengerService.User viewer = service.usersByPhone.get(viewerPhone);
            List<String> viewers = seen.computeIfAbsent(chatKey(viewer, channelGuid) + "#" + messageId, k -> new ArrayList<>());
            if (!viewers.contains(viewer.user_guid)) {
                viewers.add(viewer.user_guid);
            }
        }
    }

    /** The last message the phone's user has seen in the chat they know by this guid; 0 if none. */
    public long lastSeen(String phone, String objectGuid) {
        synchronized (service) {
            MessengerService.User user = service.usersByPhone.get(phone);
            return lastSeen.getOrDefault(chatKey(user, objectGuid), new HashMap<>()).getOrDefault(user.user_guid, 0L);
        }
    }

    /** The texts of the chat between the two phones' users (or in the group or channel by guid), oldest first. */
    public List<String> texts(String phone, String objectGuid) {
        synchronized (service) {
            List<String> texts = new ArrayList<>();
            for (JsonObject message : history(chatKey(service.usersByPhone.get(phone), objectGuid))) {
                texts.add(message.has("text") && !message.get("text").isJsonNull() ? message.get("text").getAsString() : null);
            }
            return texts;
        }
    }
}
