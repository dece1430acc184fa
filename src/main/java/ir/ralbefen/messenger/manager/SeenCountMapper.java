/*
 * Applies the seen counts returned by the server to the MessageObjects that SeenCountUpdater
 * indexed by id. It counts how many of those objects changed, writes the whole id-to-count map to
 * the database, and emits that count.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import ir.jallavan.rghapp.messenger.objects.MessageObject;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.GetChannelSeenCountOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.RGHMessage;

import java.util.ArrayList;
import java.util.Map;

class SeenCountMapper implements Function<MessangerOutput<GetChannelSeenCountOutput>, Observable<Integer>> {

    final SeenCountUpdater loader;

    SeenCountMapper(SeenCountUpdater loader) {
        this.loader = loader;
    }

    @Override
    public Observable<Integer> apply(MessangerOutput<GetChannelSeenCountOutput> values) throws Exception {
        Map<Long, Integer> list = values.data.list;
        int result = 0;

        ArrayList<RGHMessage> messagesForUpdateDb = new ArrayList<>();

        // Ids missing from messagesById, or mapped to a null count, are skipped without error.
        for (long id : list.keySet()) {
            Integer newCount = list.get(id);
            MessageObject messageObject = (MessageObject) loader.messagesById.get(id);
            // Only a count that differs from the cached one is applied. The message is flagged
            // with seenCountChanged and adds one to the emitted total.
            if (newCount != null && messageObject != null && newCount != messageObject.message.count_seen) {
                messageObject.message.count_seen = newCount;
                messageObject.seenCountChanged = true;
                result++;
            }
        }
        // The full map is written, including ids skipped above because no cached MessageObject
        // matched.
        DatabaseHelper.getInstance().updateSeenCounts(loader.channelGuid, values.data.list);
        return Observable.just(result);
    }
}
