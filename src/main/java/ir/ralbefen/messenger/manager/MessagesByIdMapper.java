/*
 * Writes the messages from a by-id server response into the local database for the loader's chat,
 * then emits that same list as the single value of the returned Observable.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.GetMessagesByIdOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.RGHMessage;

import java.util.ArrayList;

class MessagesByIdMapper implements Function<MessangerOutput<GetMessagesByIdOutput>, ObservableSource<ArrayList<RGHMessage>>> {

    final MessagesByIdLoader loader;

    MessagesByIdMapper(MessagesByIdLoader loader) {
        this.loader = loader;
    }

    @Override
    public ObservableSource<ArrayList<RGHMessage>> apply(MessangerOutput<GetMessagesByIdOutput> values) throws Exception {
        // The write runs before emission, so subscribers get the list only after insertMessages
        // returns. An exception thrown there becomes an error of the stream instead of a value.
        DatabaseHelper.getInstance().insertMessages(loader.objectGuid, values.data.messages);
        return Observable.just(values.data.messages);
    }
}
