/*
 * Requests seen counts for a channel's messages over the id span those messages cover. apply walks
 * the message list from last to first. It indexes each MessageObject by id into messagesById,
 * which SeenCountMapper later reads, and tracks the smallest positive id and the largest id. When
 * no usable span results, it emits 0 without a request; otherwise it asks the server for counts
 * between those ids.
 */
package ir.ralbefen.messenger.manager;

import android.util.LongSparseArray;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import ir.jallavan.rghapp.messenger.objects.MessageObject;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.GetChannelSeenCountInput;

import java.util.ArrayList;

class SeenCountUpdater implements Function<Integer, Observable<Integer>> {

    final ArrayList messages;
    final LongSparseArray messagesById;
    final String channelGuid;

    SeenCountUpdater(ChatManager chatManager, ArrayList messages, LongSparseArray messagesById, String channelGuid) {
        this.messages = messages;
        this.messagesById = messagesById;
        this.channelGuid = channelGuid;
    }

    @Override
    public Observable<Integer> apply(Integer integer) throws Exception {
        long minId = Long.MAX_VALUE, maxId = 0;
        long newMinId, newMaxId;
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageObject messageObject = (MessageObject) messages.get(i);
            // LongSparseArray.append replaces the value when the id is already present, so
            // repeated calls keep one entry per id.
            messagesById.append(messageObject.message.message_id, messageObject);
            newMinId = messageObject.message.message_id;
            // Ids of 0 or below never set minId, so they cannot stretch the requested span
            // downward.
            if (newMinId > 0 && newMinId < minId) {
                minId = newMinId;
            }
            newMaxId = messageObject.message.message_id;
            if (newMaxId > maxId) {
                maxId = newMaxId;
            }
        }
        // For example, an empty list leaves minId at Long.MAX_VALUE and maxId at 0, and ids 0 and
        // -3 leave maxId at 0; both emit 0. Ids 120, 0 and 118 give the span 118 to 120.
        if (maxId <= 0 || maxId < minId) {
            return Observable.just(0);
        }
        GetChannelSeenCountInput getChannelSeenCountInput = new GetChannelSeenCountInput();
        getChannelSeenCountInput.min_id = minId;
        getChannelSeenCountInput.max_id = maxId;
        getChannelSeenCountInput.channel_guid = channelGuid;

        // No observeOn is applied here, so SeenCountMapper runs on whichever scheduler
        // getChannelSeenCount emits on.
        return MessengerApi.getInstance().getChannelSeenCount(getChannelSeenCountInput)
                .flatMap(new SeenCountMapper(this));
    }


}
