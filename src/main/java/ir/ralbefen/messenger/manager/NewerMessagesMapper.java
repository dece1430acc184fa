/*
 * Stores a server page of newer messages and returns it as a LoadMessagesResult. A non-empty page
 * is inserted as covering minId + 1 through new_min_id - 1. An empty page with has_continue set
 * marks that same span as empty. The dialog's message state is saved only if none is stored yet.
 * The list is reversed after the database write, so the database gets the server's order and the
 * caller gets the reversed one.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.GetMessagesOutput;
import ir.velsavan.iptv.model.LoadMessagesResult;
import ir.velsavan.iptv.model.MessangerOutput;

import java.util.Collections;

class NewerMessagesMapper implements Function<MessangerOutput<GetMessagesOutput.NewGetMessagesOutput>, ObservableSource<LoadMessagesResult>> {

    final NewerMessagesLoader loader;

    NewerMessagesMapper(NewerMessagesLoader loader) {
        this.loader = loader;
    }

    @Override
    public ObservableSource<LoadMessagesResult> apply(MessangerOutput<GetMessagesOutput.NewGetMessagesOutput> getMessagesOutputMessangerOutput) throws Exception {
        // For example, minId 400 and new_min_id 461 record 401 through 460 as covered by this
        // page.
        if (getMessagesOutputMessangerOutput.data.messages.size() > 0) {
            //normal result with new messages
            DatabaseHelper.getInstance().insertMessagesInRange(
                    loader.objectGuid,
                    getMessagesOutputMessangerOutput.data.messages,
                    loader.minId + 1,
                    getMessagesOutputMessangerOutput.data.new_min_id - 1);
        } else {
                // An empty page with has_continue false leaves the database untouched.
                if (getMessagesOutputMessangerOutput.data.has_continue) {
                    //dead hole with empty result
                    DatabaseHelper.getInstance().markRangeAsEmpty(
                            loader.objectGuid,
                            loader.minId + 1,
                            getMessagesOutputMessangerOutput.data.new_min_id - 1
                    );
                }
        }

        // The first non-empty state wins; a state already stored for this dialog is kept.
        if (MessengerPreferences.getInstance().getDialogMessageState(loader.objectGuid) == null &&
                getMessagesOutputMessangerOutput.data.state != null &&
                !getMessagesOutputMessangerOutput.data.state.isEmpty()) {
            MessengerPreferences.getInstance().setDialogMessageStateAndTime(loader.objectGuid, getMessagesOutputMessangerOutput.data.state, getMessagesOutputMessangerOutput.data.timestamp);
        }

        // Reversal comes after the insert, so it does not change the order that was stored.
        Collections.reverse(getMessagesOutputMessangerOutput.data.messages);

        LoadMessagesResult loadMessagesResult = new LoadMessagesResult();
        loadMessagesResult.messages = getMessagesOutputMessangerOutput.data.messages;
        loadMessagesResult.has_continue_newer = getMessagesOutputMessangerOutput.data.has_continue;
        // This matches the upper bound written above. If it is passed back as minId, the next
        // request starts at new_min_id. has_continue_older is left at its default.
        loadMessagesResult.new_min_id = getMessagesOutputMessangerOutput.data.new_min_id - 1;
        return Observable.just(loadMessagesResult);
    }
}
