/*
 * Loads a page of messages newer than minId for a chat. The database is read first, starting at
 * minId + 1, with databasePageSize; a non-empty result is reversed and returned marked as coming
 * from the database. Otherwise, if the chat grants ViewMessages access, the server is asked for
 * serverPageSize messages sorted upward from min_id, and NewerMessagesMapper handles the reply
 * using this loader's fields. Without access, an empty result with both continue flags false is
 * returned.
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
import java.util.Collections;

class NewerMessagesLoader implements Function<Integer, ObservableSource<LoadMessagesResult>> {
    final ChatManager chatManager;
    final String objectGuid;
    final long minId;
    final ChatManager.ChatResult chatResult;

    NewerMessagesLoader(ChatManager chatManager, String objectGuid, long minId, ChatManager.ChatResult chatResult) {
        this.chatManager = chatManager;
        this.objectGuid = objectGuid;
        this.minId = minId;
        this.chatResult = chatResult;
    }

    @Override
    public ObservableSource<LoadMessagesResult> apply(Integer integer) throws Exception {
        // This check uses size() rather than a null test, so an empty list goes on to the server,
        // and getNewerMessages must return a list, never null.
        ArrayList<RGHMessage> messages = DatabaseHelper.getInstance().getNewerMessages(objectGuid, minId + 1, chatManager.databasePageSize);
        if (messages.size() > 0) {
            // Both this path and NewerMessagesMapper reverse the list they received before
            // returning it.
            Collections.reverse(messages);
            LoadMessagesResult loadMessagesResult = new LoadMessagesResult();
            loadMessagesResult.messages = messages;
            // has_continue_newer is not set on this path, so it keeps LoadMessagesResult's
            // default.
            loadMessagesResult.isFromDb = true;
            return Observable.just(loadMessagesResult);
        }
        if (!chatResult.dialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages)) {
            LoadMessagesResult o = new LoadMessagesResult();
            o.messages = new ArrayList<>();
            o.has_continue_older = false;
            o.has_continue_newer = false;
            return Observable.just(o);
        }
        GetMessagesInput getMessagesInput = new GetMessagesInput(objectGuid);
        getMessagesInput.limit = chatManager.serverPageSize;
        getMessagesInput.object_guid = objectGuid;
        // minId itself is excluded: minId 400 requests from 401 upward.
        getMessagesInput.min_id = minId + 1;
        getMessagesInput.sort = GetMessagesInput.SortType.FromMin;
        return MessengerApi.getInstance().getMessages(getMessagesInput)
                .observeOn(Schedulers.io())
                .flatMap(new NewerMessagesMapper(this));
    }
}
