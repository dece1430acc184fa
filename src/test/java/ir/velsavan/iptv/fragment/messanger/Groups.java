package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.waitFor;

import java.util.concurrent.atomic.AtomicReference;

import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.model.ChatObject;
import stub.server.GroupOperations;

/**
 * What the group and channel tests share: the stand-in's groups, and a chat fetched as the app
 * fetches it before opening one of its screens.
 */
class Groups {
    static GroupOperations server() {
        return AppTestSupport.server().messenger.groups;
    }

    static ChatManager.ChatResult resolve(String guid, ChatObject.ChatType type) {
        AtomicReference<ChatManager.ChatResult> result = new AtomicReference<>();
        ChatManager.getInstance().resolveChatInfo(guid, type, null, null, null, null, null, null).subscribe(result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
