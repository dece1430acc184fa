/*
 * Flat-map step that ignores the upstream value and uploads its PhoneBookBatchStep's batch with
 * ContactManager.importAddressBook, emitting what that upload emits.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

class BatchImportFunction implements Function<Integer, Observable<Integer>> {

    final PhoneBookBatchStep outerScope;

    BatchImportFunction(PhoneBookBatchStep phoneBookBatchStep) {
        this.outerScope = phoneBookBatchStep;
    }

    @Override
    public Observable<Integer> apply(Integer num) throws Exception {
        return this.outerScope.contactManager.importAddressBook(this.outerScope.batch);
    }
}
