package ir.ralbefen.messenger.manager;

import g.c.a0.n_2;
import g.c.l_2;
import g.c.q;

import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.GetMessagesByIdOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.RGHMessage;

import java.util.ArrayList;

/**
 * Writes fetched messages to the database before sending them on, so later readers find them
 * there.
 */
class MessagesByIdMapper implements n_2<MessangerOutput<GetMessagesByIdOutput>, q<ArrayList<RGHMessage>>> {

    final MessagesByIdLoader loader;

    MessagesByIdMapper(MessagesByIdLoader loader) {
        this.loader = loader;
    }

    @Override
    public q<ArrayList<RGHMessage>> apply(MessangerOutput<GetMessagesByIdOutput> values) throws Exception {
        DatabaseHelper.getInstance().insertMessages(loader.objectGuid, values.data.messages);
        return l_2.just(values.data.messages);
    }
}
