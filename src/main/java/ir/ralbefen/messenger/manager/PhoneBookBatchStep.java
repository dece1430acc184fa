package ir.ralbefen.messenger.manager;

import g.c.l_2;
import g.c.q;
import g.c.r;

import java.util.List;

/**
 * Stream step that, for each upstream value, uploads one fixed batch through importAddressBook.
 */
class PhoneBookBatchStep implements r<Integer, Integer> {

    final ContactManager contactManager;
    final List batch;

    PhoneBookBatchStep(ContactManager contactManager, List list) {
        this.contactManager = contactManager;
        this.batch = list;
    }

    @Override
    public q<Integer> a(l_2<Integer> upstream) {
        return upstream.flatMap(new BatchImportFunction(this));
    }
}
