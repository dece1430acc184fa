/*
 * Loads a page of messages older than maxId for a chat. The database is tried first with
 * databasePageSize, and any non-null list, even an empty one, is returned with has_continue_older
 * and new_max_id set. A null list sends the load on: with ViewMessages access the server is
 * queried downward from max_id, and OlderMessagesMapper handles the reply using this loader's
 * fields. Without access, an empty result with both continue flags false is returned.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.LoadMessagesResult;
import ir.velsavan.iptv.model.messenger.RGHMessage;

import java.util.ArrayList;

class OlderMessagesLoader implements Function<Integer, ObservableSource<LoadMessagesResult>> {

    final ChatManager chatManager;
    final String objectGuid;
    final long maxId;
    final long removeUpToId;
    final ChatManager.ChatResult chatResult;

    OlderMessagesLoader(ChatManager chatManager, String objectGuid, long maxId, long removeUpToId, ChatManager.ChatResult chatResult) {
        this.chatManager = chatManager;
        this.objectGuid = objectGuid;
        this.maxId = maxId;
        this.removeUpToId = removeUpToId;
        this.chatResult = chatResult;
    }

    @Override
    public ObservableSource<LoadMessagesResult> apply(Integer integer) throws Exception {
        ArrayList<RGHMessage> messages = DatabaseHelper.getInstance().getOlderMessages(objectGuid, maxId, chatManager.databasePageSize);
        if (messages != null) {
            LoadMessagesResult loadMessagesResult = new LoadMessagesResult();
            loadMessagesResult.messages = messages;
            loadMessagesResult.has_continue_older = true;
            // If removeMessagesUpTo reports true, the true set just above is overwritten with
            // false and older paging ends.
            boolean removed = chatManager.removeMessagesUpTo(messages, removeUpToId);
            loadMessagesResult.has_continue_older = !removed;
            loadMessagesResult.isFromDb = true;
            // the next page starts at the oldest message of this one
            loadMessagesResult.new_max_id = messages.isEmpty() ? maxId : messages.get(messages.size() - 1).message_id;
            // An empty page with nothing removed also ends older paging; a removal has already set
            // the flag to false.
            if (!removed && loadMessagesResult.messages.size() == 0) {
                loadMessagesResult.has_continue_older = false;
            }
            return Observable.just(loadMessagesResult);
        }
        // Without ViewMessages access no server call is made, and both continue flags are false.
        if (!chatResult.dialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages)) {
            LoadMessagesResult o = new LoadMessagesResult();
            o.messages = new ArrayList<>();
            o.has_continue_older = false;
            o.has_continue_newer = false;
            return Observable.just(o);
        }
        GetMessagesInput getMessagesInput = new GetMessagesInput(objectGuid);
        // The page size here is serverPageSize, while the database read above uses databasePageSize.
        getMessagesInput.limit = chatManager.serverPageSize;
        getMessagesInput.object_guid = objectGuid;
        // The mapper records the stored range up to this same maxId, so the value sent here and
        // the stored upper bound agree.
        getMessagesInput.max_id = maxId;
        getMessagesInput.sort = GetMessagesInput.SortType.FromMax;
        return MessengerApi.getInstance().getMessages(getMessagesInput)
                .observeOn(Schedulers.io())
                .flatMap(new OlderMessagesMapper(this));

    }
}
