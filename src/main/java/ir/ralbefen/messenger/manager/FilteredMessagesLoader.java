/*
 * Loads one page of filtered messages older than maxId for a chat. It asks the local database
 * first for up to 60 matching messages, and any non-null list, even an empty one, becomes the
 * result. A null list sends the load on: if the chat grants ViewMessages access, the server is
 * asked for a page sorted from maxId downward, and FilteredMessagesMapper handles the reply using
 * this loader's fields. The Integer passed to apply is ignored, so the value that reaches this
 * flatMap stage only triggers the load.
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

class FilteredMessagesLoader implements Function<Integer, ObservableSource<LoadMessagesResult>> {

    final ChatManager chatManager;
    final String objectGuid;
    final long maxId;
    final GetMessagesInput.FilterTypeEnum filterType;
    final long removeUpToId;
    final ChatManager.ChatResult chatResult;

    FilteredMessagesLoader(ChatManager chatManager, String objectGuid, long maxId, GetMessagesInput.FilterTypeEnum filterTypeEnum, long removeUpToId, ChatManager.ChatResult chatResult) {
        this.chatManager = chatManager;
        this.objectGuid = objectGuid;
        this.maxId = maxId;
        this.filterType = filterTypeEnum;
        this.removeUpToId = removeUpToId;
        this.chatResult = chatResult;
    }

    @Override
    public ObservableSource<LoadMessagesResult> apply(Integer integer) throws Exception {
        // Only a null return moves on to the server; an empty list is returned from this branch.
        // The page size is fixed at 60 here, while OlderMessagesLoader uses
        // chatManager.databasePageSize.
        ArrayList<RGHMessage> messages = DatabaseHelper.getInstance().getFilteredMessages(objectGuid, maxId, 60, true, filterType);
        if (messages != null) {
            LoadMessagesResult loadMessagesResult = new LoadMessagesResult();
            loadMessagesResult.messages = messages;
            loadMessagesResult.has_continue_older = true;
            boolean removed = chatManager.removeMessagesUpTo(messages, removeUpToId);
            // The true set just above is always overwritten here: older paging stops whenever
            // removeMessagesUpTo reports true.
            loadMessagesResult.has_continue_older = !removed;
            loadMessagesResult.isFromDb = true;
            // An empty page with nothing removed also ends older paging. For example, removed
            // false and size 0 gives false, while removed false and size 5 leaves it true.
            if (!removed && loadMessagesResult.messages.size() == 0) {
                loadMessagesResult.has_continue_older = false;
            }
            return Observable.just(loadMessagesResult);
        }
        // Without ViewMessages access the result is an empty list with both continue flags false,
        // and no server call is made.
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
        getMessagesInput.max_id = maxId;
        getMessagesInput.filter_type = filterType;
        getMessagesInput.sort = GetMessagesInput.SortType.FromMax;
        // observeOn(Schedulers.io()) runs the mapper, and so its database writes, on the io
        // scheduler.
        return MessengerApi.getInstance().getMessages(getMessagesInput)
                .observeOn(Schedulers.io())
                .flatMap(new FilteredMessagesMapper(this));

    }
}
