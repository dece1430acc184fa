package ir.ralbefen.messenger.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.GetAbsObjectsInput;
import ir.velsavan.iptv.model.messenger.GroupCallModels;

import org.jallavan.messenger.voip.ui.ChatCall;

/**
 * The user's chats, by guid, and what hangs off them: the voice chats followed on this device and
 * the chat profiles kept in the database.
 */
public class ChatManager {
    private static volatile ChatManager instance;
    public final Map<String, ChatListItem> chatsByGuid = new ConcurrentHashMap<>();
    private final Map<String, ChatCall> chatCalls = new HashMap<>();

    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * The voice chat followed for this chat. Without one, create makes it (for a call not yet
     * described), otherwise null is returned.
     */
    public ChatCall getChatCall(String chatGuid, boolean create) {
        synchronized (chatCalls) {
            ChatCall chatCall = chatCalls.get(chatGuid);
            if (chatCall == null && create) {
                chatCall = new ChatCall();
                chatCall.setCall(chatGuid, new GroupCallModels.GroupVoiceChat());
                chatCalls.put(chatGuid, chatCall);
            }
            return chatCall;
        }
    }

    /**
     * Keeps the chat's voice chat id in step with the update and hands the update to the chat's
     * voice chat; a new voice chat is followed from here on.
     */
    public void handleGroupVoiceChatUpdate(GroupCallModels.GroupVoiceChatUpdate update) {
        if (update == null || update.chat_guid_type == null || update.chat_guid_type.object_guid == null) {
            return;
        }
        String chatGuid = update.chat_guid_type.object_guid;
        ChatListItem item = chatsByGuid.get(chatGuid);
        if (item != null && item.chat != null) {
            if (update.action == GroupCallModels.GroupVoiceChatUpdateAction.New) {
                item.chat.group_voice_chat_id = update.voice_chat_id;
            } else if (update.action == GroupCallModels.GroupVoiceChatUpdateAction.Delete
                    && update.voice_chat_id != null && update.voice_chat_id.equals(item.chat.group_voice_chat_id)) {
                item.chat.group_voice_chat_id = null;
            }
        }
        ChatCall chatCall = getChatCall(chatGuid, update.action == GroupCallModels.GroupVoiceChatUpdateAction.New);
        if (chatCall != null) {
            chatCall.processGroupVoiceChatUpdate(update);
        }
    }

    /**
     * Fetches the profiles of these chats from the server and stores them in the database. Emits
     * how many came back.
     */
    public Observable<Integer> loadAbsObjects(List<String> objectGuids) {
        GetAbsObjectsInput input = new GetAbsObjectsInput();
        input.object_guids = new ArrayList<>(objectGuids);
        return MessengerApi.getInstance().getAbsObjects(input)
                .observeOn(Schedulers.io())
                .map(output -> {
                    ArrayList<ChatAbsObject> absObjects = output.data != null ? output.data.abs_objects : null;
                    if (absObjects == null) {
                        return 0;
                    }
                    DatabaseHelper.getInstance().putAbsObjects(absObjects);
                    return absObjects.size();
                });
    }

    /**
     * Muted chats notify silently. A chat not in the list counts as not muted.
     */
    public boolean isMuted(String chatGuid) {
        ChatListItem item = chatGuid != null ? chatsByGuid.get(chatGuid) : null;
        return item != null && item.chat != null && item.chat.is_mute;
    }
}
