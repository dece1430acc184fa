/*
 * Serves as the step of an Rx chain that fills one page of a chat around middleId. apply first
 * tries the database, passing middleId + 1 as the bound for both queries, and returns what it
 * finds at once, marked isFromDb. Only when the older query comes back empty does it ask the
 * server's getMessagesInterval. IntervalMessagesMapper then turns that reply into the result on
 * the io scheduler. A chat without ViewMessages access gets an empty result, and no request is
 * sent.
 */
package ir.ralbefen.messenger.manager;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.GetMessagesIntervalInput;
import ir.velsavan.iptv.model.LoadMessagesResult;
import ir.velsavan.iptv.model.messenger.RGHMessage;

/**
 * Loads the messages around one message: from the database when it knows the history up to that
 * message, otherwise from the server; the Integer argument is ignored.
 */
class IntervalMessagesLoader implements Function<Integer, ObservableSource<LoadMessagesResult>> {
    final ChatManager chatManager;
    final String objectGuid;
    /**
     * The message the page is centred on; it is also reported as new_max_id when trimming leaves
     * the list empty.
     */
    final long middleId;
    /**
     * Handed to ChatManager.removeMessagesUpTo; a true return from it marks the database page as
     * having no older messages.
     */
    final long removeUpToId;
    final ChatManager.ChatResult chatResult;

    IntervalMessagesLoader(ChatManager chatManager, String objectGuid, long middleId, long removeUpToId, ChatManager.ChatResult chatResult) {
        this.chatManager = chatManager;
        this.objectGuid = objectGuid;
        this.middleId = middleId;
        this.removeUpToId = removeUpToId;
        this.chatResult = chatResult;
    }

    @Override
    public ObservableSource<LoadMessagesResult> apply(Integer integer) throws Exception {
        // half a page up to the middle message and half after it, as the server gives them
        ArrayList<RGHMessage> messages = DatabaseHelper.getInstance().getOlderMessages(objectGuid, middleId + 1, chatManager.databasePageSize / 2 + 1);
        // An empty or null older query sends the load to the server, even if newer messages are
        // stored.
        if (messages != null && !messages.isEmpty()) {
            // Example: with databasePageSize 50, this asks for up to 25 newer messages, and the
            // older query above asked for up to 26.
            ArrayList<RGHMessage> newer = DatabaseHelper.getInstance().getNewerMessages(objectGuid, middleId + 1, chatManager.databasePageSize / 2);
            Collections.reverse(newer);
            // Inserted at index 0, so every newer message precedes the older ones in the list.
            messages.addAll(0, newer);
            LoadMessagesResult result = new LoadMessagesResult();
            result.messages = messages;
            // Read before removeMessagesUpTo may drop entries, whereas new_max_id is read after
            // it.
            result.new_min_id = messages.get(0).message_id;
            result.has_continue_older = !chatManager.removeMessagesUpTo(messages, removeUpToId);
            result.has_continue_newer = true;
            result.new_max_id = messages.isEmpty() ? middleId : messages.get(messages.size() - 1).message_id;
            result.isFromDb = true;
            return Observable.just(result);
        }
        // No request without ViewMessages; the result's other fields keep their LoadMessagesResult
        // defaults.
        if (!chatResult.dialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages)) {
            LoadMessagesResult o = new LoadMessagesResult();
            o.messages = new ArrayList<>();
            return Observable.just(o);
        }
        GetMessagesIntervalInput input = new GetMessagesIntervalInput();
        input.object_guid = objectGuid;
        input.middle_message_id = middleId;
        // The loader passes itself to IntervalMessagesMapper, which builds the result from the
        // reply.
        return MessengerApi.getInstance().getMessagesInterval(input)
                .observeOn(Schedulers.io())
                .flatMap(new IntervalMessagesMapper(this));
    }
}
