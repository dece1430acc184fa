package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Groups' voice chats: who takes part, paged, and the changes since a state; the title. Each
 * change is numbered, and a state is the number of the last change seen.
 */
public class VoiceChatOperations {
    static final int PAGE_SIZE = 10;

    private final MessengerService service;
    private final Map<String, VoiceChat> voiceChats = new HashMap<>();

    static class VoiceChat {
        String id;
        String chatGuid;
        String title;
        String state = "Running";
        /** Participants by guid, in the order they joined. */
        final LinkedHashMap<String, Map<String, Object>> participants = new LinkedHashMap<>();
        /** The participant changes, the first numbered 1. */
        final List<Map<String, Object>> updates = new ArrayList<>();
    }

    VoiceChatOperations(MessengerService service) {
        this.service = service;
        service.operations.put("getGroupVoiceChatParticipants", this::getParticipants);
        service.operations.put("getGroupVoiceChatParticipantsByObjectGuids", this::getParticipantsByObjectGuids);
        service.operations.put("getGroupVoiceChatUpdates", this::getUpdates);
        service.operations.put("setGroupVoiceChatSetting", this::setSetting);
    }

    private VoiceChat voiceChat(MessengerService.Call call) {
        call.requireUser();
        VoiceChat voiceChat = voiceChats.get(String.valueOf(call.string("voice_chat_id")));
        return voiceChat != null && voiceChat.chatGuid.equals(call.string("chat_guid")) && voiceChat.state.equals("Running") ? voiceChat : null;
    }

    private Map<String, Object> info(VoiceChat voiceChat) {
        Map<String, Object> info = new HashMap<>();
        info.put("voice_chat_id", voiceChat.id);
        info.put("title", voiceChat.title);
        info.put("state", voiceChat.state);
        info.put("participant_count", voiceChat.participants.size());
        return info;
    }

    private Object getParticipants(MessengerService.Call call) {
        VoiceChat voiceChat = voiceChat(call);
        Map<String, Object> out = new HashMap<>();
        if (voiceChat == null) {
            out.put("status", "VoiceChatNotExist");
            return out;
        }
        List<Map<String, Object>> all = new ArrayList<>(voiceChat.participants.values());
        int start;
        try {
            start = call.string("start_id") == null ? 0 : Integer.parseInt(call.string("start_id"));
        } catch (NumberFormatException e) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        int end = Math.min(all.size(), start + PAGE_SIZE);
        out.put("status", "OK");
        out.put("participants", start < end ? all.subList(start, end) : new ArrayList<>());
        out.put("has_continue", end < all.size());
        out.put("next_start_id", end < all.size() ? String.valueOf(end) : null);
        out.put("state", String.valueOf(voiceChat.updates.size()));
        out.put("timestamp", System.currentTimeMillis() / 1000);
        return out;
    }

    private Object getParticipantsByObjectGuids(MessengerService.Call call) {
        VoiceChat voiceChat = voiceChat(call);
        List<Object> found = new ArrayList<>();
        if (voiceChat != null && call.data.has("object_guids") && call.data.get("object_guids").isJsonArray()) {
            call.data.getAsJsonArray("object_guids").forEach(guid -> {
                Map<String, Object> participant = voiceChat.participants.get(guid.getAsString());
                if (participant != null) {
                    found.add(participant);
                }
            });
        }
        Map<String, Object> out = new HashMap<>();
        out.put("group_voice_chat_participants", found);
        out.put("timestamp", System.currentTimeMillis() / 1000);
        return out;
    }

    private Object getUpdates(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        VoiceChat voiceChat = voiceChat(call);
        Map<String, Object> out = new HashMap<>();
        if (voiceChat == null) {
            out.put("status", "VoiceChatNotExist");
            return out;
        }
        int seen;
        try {
            seen = Integer.parseInt(String.valueOf(call.string("state")));
        } catch (NumberFormatException e) {
            seen = -1;
        }
        if (seen < 0 || seen > voiceChat.updates.size()) {
            out.put("status", "OldState");
            return out;
        }
        out.put("status", "OK");
        out.put("group_voice_chat", info(voiceChat));
        out.put("group_voice_chat_participant_updates", new ArrayList<>(voiceChat.updates.subList(seen, voiceChat.updates.size())));
        out.put("new_state", String.valueOf(voiceChat.updates.size()));
        out.put("is_joined", voiceChat.participants.containsKey(user.user_guid));
        return out;
    }

    private Object setSetting(MessengerService.Call call) {
        VoiceChat voiceChat = voiceChat(call);
        if (voiceChat == null || !call.data.has("updated_parameters")) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        List<String> changed = new ArrayList<>();
        call.data.getAsJsonArray("updated_parameters").forEach(p -> changed.add(p.getAsString()));
        if (changed.contains("title")) {
            voiceChat.title = call.string("title");
        }
        Map<String, Object> chatGuidType = new HashMap<>();
        chatGuidType.put("object_guid", voiceChat.chatGuid);
        chatGuidType.put("type", "Group");
        Map<String, Object> update = new HashMap<>();
        update.put("action", "Edit");
        update.put("chat_guid_type", chatGuidType);
        update.put("voice_chat_id", voiceChat.id);
        update.put("group_voice_chat", info(voiceChat));
        update.put("updated_parameters", changed);
        Map<String, Object> out = new HashMap<>();
        out.put("group_voice_chat_update", update);
        return out;
    }

    // ---- what a test or a run may do beside the API ----

    /** A voice chat starts in the group; returns its id. */
    public String start(String groupGuid, String title) {
        synchronized (service) {
            VoiceChat voiceChat = new VoiceChat();
            voiceChat.id = "vc" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            voiceChat.chatGuid = groupGuid;
            voiceChat.title = title;
            voiceChats.put(voiceChat.id, voiceChat);
            return voiceChat.id;
        }
    }

    /** The phone's user joins the voice chat, as their app would. */
    public void join(String voiceChatId, String phone) {
        synchronized (service) {
            VoiceChat voiceChat = voiceChats.get(voiceChatId);
            MessengerService.User user = service.usersByPhone.get(phone);
            Map<String, Object> guidType = new HashMap<>();
            guidType.put("object_guid", user.user_guid);
            guidType.put("type", "User");
            Map<String, Object> participant = new HashMap<>();
            participant.put("participant_object_guid_type", guidType);
            participant.put("join_date", System.currentTimeMillis() / 1000);
            participant.put("is_mute", true);
            participant.put("can_self_unmute", true);
            voiceChat.participants.put(user.user_guid, participant);
            Map<String, Object> update = new HashMap<>();
            update.put("action", "New");
            update.put("participant_object_guid_type", guidType);
            update.put("group_voice_chat_participant", participant);
            update.put("timestamp", System.currentTimeMillis() / 1000);
            voiceChat.updates.add(update);
        }
    }

    public String title(String voiceChatId) {
        synchronized (service) {
            return voiceChats.get(voiceChatId).title;
        }
    }
}
