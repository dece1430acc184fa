package ir.ralbefen.messenger.manager;

import g.c.a0.n_2;
import g.c.l_2;

/**
 * Ignores the incoming value and returns the import stream for the batch held by the step.
 */
class BatchImportFunction implements n_2<Integer, l_2<Integer>> {

    final PhoneBookBatchStep outerScope;

    BatchImportFunction(PhoneBookBatchStep phoneBookBatchStep) {
        this.outerScope = phoneBookBatchStep;
    }

    @Override
    public l_2<Integer> apply(Integer num) throws Exception {
        return this.outerScope.contactManager.importAddressBook(this.outerScope.batch);
    }
}
