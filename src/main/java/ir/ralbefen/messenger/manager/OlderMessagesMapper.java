/*
 * Turns a server page of older messages into a LoadMessagesResult and records in the database
 * which id range it covers. removeMessagesUpTo runs first. A non-empty page is then inserted; an
 * empty page instead marks a range up to maxId as empty. The dialog's message state is saved only
 * if none is stored yet. The result carries has_continue_older and the new_max_id from which the
 * next older load starts.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.GetMessagesOutput;
import ir.velsavan.iptv.model.LoadMessagesResult;
import ir.velsavan.iptv.model.MessangerOutput;

class OlderMessagesMapper implements Function<MessangerOutput<GetMessagesOutput.NewGetMessagesOutput>, ObservableSource<LoadMessagesResult>> {

    final OlderMessagesLoader loader;

    OlderMessagesMapper(OlderMessagesLoader loader) {
        this.loader = loader;
    }

    @Override
    public ObservableSource<LoadMessagesResult> apply(MessangerOutput<GetMessagesOutput.NewGetMessagesOutput> getMessagesOutputMessangerOutput) throws Exception {
        // The trim comes before the write, so the inserted list is the trimmed one. Its range runs
        // from new_max_id + 1, or from 0 when has_continue is false, up to loader.maxId.
        boolean removed = loader.chatManager.removeMessagesUpTo(getMessagesOutputMessangerOutput.data.messages, loader.removeUpToId);

//update database
        if (getMessagesOutputMessangerOutput.data.messages.size() > 0) {
            //normal result with new messages
            DatabaseHelper.getInstance().insertMessagesInRange(
                    loader.objectGuid,
                    getMessagesOutputMessangerOutput.data.messages,
                    getMessagesOutputMessangerOutput.data.has_continue ? getMessagesOutputMessangerOutput.data.new_max_id + 1 : 0,
                    loader.maxId);
        } else {
            // With no more data on the server, everything from 1 to maxId is marked empty.
            // Otherwise only the gap is marked; for example, maxId 900 and new_max_id 799 mark 800
            // through 900.
            if (getMessagesOutputMessangerOutput.data.has_continue == false) {

                DatabaseHelper.getInstance().markRangeAsEmpty(
                        loader.objectGuid,
                        1,
                        loader.maxId
                );
            } else {
                //dead hole with empty result
                DatabaseHelper.getInstance().markRangeAsEmpty(
                        loader.objectGuid,
                        getMessagesOutputMessangerOutput.data.new_max_id + 1,
                        loader.maxId
                );
            }
        }

        // The first non-empty state wins; a state already stored for this dialog is kept.
        if (MessengerPreferences.getInstance().getDialogMessageState(loader.objectGuid) == null &&
                getMessagesOutputMessangerOutput.data.state != null &&
                !getMessagesOutputMessangerOutput.data.state.isEmpty()) {
            MessengerPreferences.getInstance().setDialogMessageStateAndTime(loader.objectGuid, getMessagesOutputMessangerOutput.data.state, getMessagesOutputMessangerOutput.data.timestamp);
        }


        LoadMessagesResult loadMessagesResult = new LoadMessagesResult();
        loadMessagesResult.messages = getMessagesOutputMessangerOutput.data.messages;
        // Older paging stops when the server has no more or when removeMessagesUpTo removed
        // something.
        loadMessagesResult.has_continue_older = getMessagesOutputMessangerOutput.data.has_continue && !removed;
        // For example, new_max_id 799 gives 800, the same lower bound used above.
        loadMessagesResult.new_max_id = getMessagesOutputMessangerOutput.data.new_max_id + 1;
        return Observable.just(loadMessagesResult);
    }
}
