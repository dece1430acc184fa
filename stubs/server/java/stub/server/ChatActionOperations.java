package stub.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What a user does to a chat of theirs (setChatAction): mute or unmute it. The muted chats are
 * kept per user and shown in the user's chats as is_mute.
 */
public class ChatActionOperations {
    private final MessengerService service;
    /** The guids of the chats each user (by guid) muted. */
    private final Map<String, Set<String>> muted = new HashMap<>();

    ChatActionOperations(MessengerService service) {
        this.service = service;
        service.operations.put("setChatAction", this::setChatAction);
    }

    boolean isMuted(String userGuid, String chatGuid) {
        return muted.getOrDefault(userGuid, Set.of()).contains(chatGuid);
    }

    /** Whether the user with the phone muted the chat. */
    public boolean isMutedBy(String phone, String chatGuid) {
        synchronized (service) {
            for (String userGuid : muted.keySet()) {
                MessengerService.User user = service.usersByGuid(userGuid);
                if (user != null && phone.equals(user.phone)) {
                    return isMuted(userGuid, chatGuid);
                }
            }
            return false;
        }
    }

    private Object setChatAction(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String guid = call.string("object_guid");
        String action = call.string("action");
        MessengerService.User other = guid == null ? null : service.usersByGuid(guid);
        // Unlike a messenger that also mutes groups and channels, this stub mutes only chats with
        // users: object_guid must name a user, or INVALID_INPUT is thrown.
        if (other == null || !("Mute".equals(action) || "Unmute".equals(action))) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Set<String> set = muted.computeIfAbsent(user.user_guid, k -> new HashSet<>());
        if ("Mute".equals(action)) {
            set.add(guid);
        } else {
            set.remove(guid);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("chat_update", service.contacts.chatUpdate(user, other, "Edit"));
        return out;
    }
}
