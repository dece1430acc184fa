/*
 * Decides for each emission whether to run an incremental contact sync. A forced step clears
 * contactChanged and always calls syncContacts. Otherwise it syncs only when more than
 * syncIntervalMs has passed since lastContactUpdateTime; that value defaults to 0, so a first run
 * syncs. For example, 30 s after the last update it emits 1 and sends no request.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

class SyncCheckFunction implements Function<Integer, Observable<Integer>> {

    final SyncStep outerScope;

    SyncCheckFunction(SyncStep syncStep) {
        this.outerScope = syncStep;
    }

    @Override
    public Observable<Integer> apply(Integer num) throws Exception {
        long lastUpdateTime = MessengerPreferences.getInstance()
                .getLongForKey(MessengerPreferences.Key.lastContactUpdateTime, 0);

        if (outerScope.force) {
            MessengerPreferences.getInstance()
                    .putBooleanForKey(MessengerPreferences.Key.contactChanged, false);
        }

        long elapsed = System.currentTimeMillis() - lastUpdateTime;
        if (elapsed > outerScope.contactManager.syncIntervalMs || outerScope.force) {
            return outerScope.contactManager.syncContacts(outerScope.force);
        }
        return Observable.just(1);
    }
}
