/*
 * Transformer carrying the force flag for one sync point in the import chain. It flat-maps each
 * upstream emission through SyncCheckFunction, which decides whether to call
 * ContactManager.syncContacts.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

class SyncStep implements ObservableTransformer<Integer, Integer> {
    final ContactManager contactManager;
    final boolean force;

    SyncStep(ContactManager contactManager, boolean force) {
        this.contactManager = contactManager;
        this.force = force;
    }

    @Override
    public ObservableSource<Integer> apply(Observable<Integer> jVar) {
        return jVar.flatMap(new SyncCheckFunction(this));
    }
}
