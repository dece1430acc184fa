package ir.ralbefen.messenger.manager;

import g.c.l_2;
import g.c.q;
import g.c.r;

/**
 * Stream step that, after each upstream value, decides whether a contact-update request is due.
 */
class SyncStep implements r<Integer, Integer> {
    final ContactManager contactManager;
    final boolean force;

    SyncStep(ContactManager contactManager, boolean force) {
        this.contactManager = contactManager;
        this.force = force;
    }

    @Override
    public q<Integer> a(l_2<Integer> jVar) {
        return jVar.flatMap(new SyncCheckFunction(this));
    }
}
