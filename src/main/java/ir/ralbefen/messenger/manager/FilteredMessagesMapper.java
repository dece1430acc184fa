/*
 * Turns a server page of filtered messages into a LoadMessagesResult and records the page in the
 * local filtered-message store. It first trims the list with removeMessagesUpTo. It then either
 * inserts the page with the id range it covers, or, when the page is empty and the server has no
 * more, marks 1 through maxId as empty for the filter. The result keeps has_continue_older only
 * when the server has more and nothing was removed.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.GetMessagesOutput;
import ir.velsavan.iptv.model.LoadMessagesResult;
import ir.velsavan.iptv.model.MessangerOutput;

class FilteredMessagesMapper implements Function<MessangerOutput<GetMessagesOutput.NewGetMessagesOutput>, ObservableSource<LoadMessagesResult>> {

    final FilteredMessagesLoader loader;

    FilteredMessagesMapper(FilteredMessagesLoader loader) {
        this.loader = loader;
    }

    @Override
    public ObservableSource<LoadMessagesResult> apply(MessangerOutput<GetMessagesOutput.NewGetMessagesOutput> getMessagesOutputMessangerOutput) throws Exception {
        // The trim runs before the database write, so what is stored is the list after
        // removeMessagesUpTo.
        boolean removed = loader.chatManager.removeMessagesUpTo(getMessagesOutputMessangerOutput.data.messages, loader.removeUpToId);

//update database
        if (getMessagesOutputMessangerOutput.data.messages.size() > 0) {

            // Range bounds: the lower bound is the last message's id when has_continue is set,
            // otherwise 1. The upper bound is loader.maxId, or the first message's id when maxId
            // is 0. For example, maxId 0 with messages 900 down to 841 and has_continue true
            // stores the range 841 to 900.
            DatabaseHelper.getInstance().insertFilteredMessagesInRange(loader.objectGuid, getMessagesOutputMessangerOutput.data.messages, getMessagesOutputMessangerOutput.data.has_continue ? getMessagesOutputMessangerOutput.data.messages.get(getMessagesOutputMessangerOutput.data.messages.size() - 1).message_id : 1, loader.maxId == 0 ? getMessagesOutputMessangerOutput.data.messages.get(0).message_id : loader.maxId, loader.filterType);

        } else {
            // An empty page with has_continue still true writes nothing to the database.
            if (!getMessagesOutputMessangerOutput.data.has_continue) {
                //dead hole with empty result
                DatabaseHelper.getInstance().markFilteredRangeAsEmpty(
                        loader.objectGuid,
                        1,
                        loader.maxId,
                        loader.filterType);
            }
        }

        LoadMessagesResult loadMessagesResult = new LoadMessagesResult();
        loadMessagesResult.messages = getMessagesOutputMessangerOutput.data.messages;
        loadMessagesResult.has_continue_older = getMessagesOutputMessangerOutput.data.has_continue && !removed;
        return Observable.just(loadMessagesResult);
    }
}
