/*
 * Handles a server response for an interval of messages and turns it into a LoadMessagesResult
 * with paging boundaries on both sides. It reverses the list, trims it with removeMessagesUpTo,
 * and then stores the page. If the page is empty, it instead marks the gap from old_max_id to
 * new_min_id as empty. It stores the dialog's message state only if none is saved yet, then
 * reports both continue flags plus the ids from which the next older and newer loads start.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.GetMessagesIntervalOutput;
import ir.velsavan.iptv.model.LoadMessagesResult;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.logging.AppLogger;

import java.util.Collections;

class IntervalMessagesMapper implements Function<MessangerOutput<GetMessagesIntervalOutput>, ObservableSource<LoadMessagesResult>> {

    final IntervalMessagesLoader loader;

    IntervalMessagesMapper(IntervalMessagesLoader loader) {
        this.loader = loader;
    }

    @Override
    public ObservableSource<LoadMessagesResult> apply(MessangerOutput<GetMessagesIntervalOutput> getMessagesIntervalOutputMessangerOutput) throws Exception {
        // Reversal comes first, so the trim and the database write both see the reversed order.
        Collections.reverse(getMessagesIntervalOutputMessangerOutput.data.messages);

        // The database write uses this trimmed list. Its lower bound is the last element's id when
        // old_has_continue is set, otherwise 0, and its upper bound is the first element's id. An
        // empty list marks the span from old_max_id to new_min_id as empty instead.
        boolean removed = loader.chatManager.removeMessagesUpTo(getMessagesIntervalOutputMessangerOutput.data.messages, loader.removeUpToId);
        boolean logEnabled = AppLogger.enabled;

//update database
            if (getMessagesIntervalOutputMessangerOutput.data.messages.size() > 0) {
                //normal result with new messages
                DatabaseHelper.getInstance().insertMessagesInRange(
                        loader.objectGuid,
                        getMessagesIntervalOutputMessangerOutput.data.messages,
                        getMessagesIntervalOutputMessangerOutput.data.old_has_continue ? getMessagesIntervalOutputMessangerOutput.data.messages.get(getMessagesIntervalOutputMessangerOutput.data.messages.size() - 1).message_id : 0,
                        getMessagesIntervalOutputMessangerOutput.data.messages.get(0).message_id);
            } else {
                //dead hole with empty result
                DatabaseHelper.getInstance().markRangeAsEmpty(
                        loader.objectGuid,
                        getMessagesIntervalOutputMessangerOutput.data.old_max_id,
                        getMessagesIntervalOutputMessangerOutput.data.new_min_id
                );
            }
        // State is saved only when preferences hold none for this dialog and the server sent a
        // non-empty state. A later response therefore never replaces the first saved state and
        // timestamp.
        if (MessengerPreferences.getInstance().getDialogMessageState(loader.objectGuid) == null &&
                getMessagesIntervalOutputMessangerOutput.data.state != null &&
                !getMessagesIntervalOutputMessangerOutput.data.state.isEmpty()) {
            MessengerPreferences.getInstance().setDialogMessageStateAndTime(loader.objectGuid, getMessagesIntervalOutputMessangerOutput.data.state, getMessagesIntervalOutputMessangerOutput.data.timestamp);
        }


        LoadMessagesResult loadMessagesResult = new LoadMessagesResult();
        loadMessagesResult.messages = getMessagesIntervalOutputMessangerOutput.data.messages;

        loadMessagesResult.has_continue_newer = getMessagesIntervalOutputMessangerOutput.data.new_has_continue;
        // Older paging continues only while the server reports more and removeMessagesUpTo
        // returned false.
        loadMessagesResult.has_continue_older = getMessagesIntervalOutputMessangerOutput.data.old_has_continue && !removed;

        // The boundaries step just outside the server's interval. For example, old_max_id 500 and
        // new_min_id 700 give new_max_id 501 and new_min_id 699.
        loadMessagesResult.new_max_id = getMessagesIntervalOutputMessangerOutput.data.old_max_id + 1;
        loadMessagesResult.new_min_id = getMessagesIntervalOutputMessangerOutput.data.new_min_id - 1;
        return Observable.just(loadMessagesResult);
    }
}
