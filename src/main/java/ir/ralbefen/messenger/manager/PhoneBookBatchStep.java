/*
 * Holds one batch of phone book entries. As a transformer, it turns each upstream emission into an
 * upload of that batch through BatchImportFunction, so batches composed in sequence upload one
 * after another.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.List;

class PhoneBookBatchStep implements ObservableTransformer<Integer, Integer> {

    final ContactManager contactManager;
    final List batch;

    PhoneBookBatchStep(ContactManager contactManager, List list) {
        this.contactManager = contactManager;
        this.batch = list;
    }

    @Override
    public ObservableSource<Integer> apply(Observable<Integer> upstream) {
        return upstream.flatMap(new BatchImportFunction(this));
    }
}
