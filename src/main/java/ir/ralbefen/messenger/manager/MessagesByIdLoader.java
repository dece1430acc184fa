/*
 * Fetches specific messages of one chat by their ids. It ignores the Integer it is applied to and
 * passes the server response, on the io scheduler, to MessagesByIdMapper, which stores the
 * messages and emits them.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;

import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.GetMessagesByIdInput;
import ir.velsavan.iptv.model.messenger.RGHMessage;

import java.util.ArrayList;
import java.util.Set;

class MessagesByIdLoader implements Function<Integer, ObservableSource<ArrayList<RGHMessage>>> {

    /**
     * A raw Set handed unchanged to the request's message_ids; its element type is not checked
     * here.
     */
    final Set messageIds;
    final String objectGuid;

    MessagesByIdLoader(ChatManager chatManager, Set messageIds, String objectGuid) {
        this.messageIds = messageIds;
        this.objectGuid = objectGuid;
    }

    @Override
    public ObservableSource<ArrayList<RGHMessage>> apply(Integer integer) throws Exception {
        GetMessagesByIdInput getMessagesInput = new GetMessagesByIdInput();
        getMessagesInput.message_ids = messageIds;
        getMessagesInput.object_guid = objectGuid;
        // The mapper reads objectGuid from this loader to know which chat the returned messages
        // are stored under.
        return MessengerApi.getInstance().getMessagesByIds(getMessagesInput)
                .observeOn(Schedulers.io())
                .flatMap(new MessagesByIdMapper(this));
    }
}
