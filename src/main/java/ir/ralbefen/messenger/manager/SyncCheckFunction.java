package ir.ralbefen.messenger.manager;

import g.c.a0.n_2;
import g.c.l_2;

class SyncCheckFunction implements n_2<Integer, l_2<Integer>> {

    final SyncStep outerScope;

    SyncCheckFunction(SyncStep syncStep) {
        this.outerScope = syncStep;
    }

    /**
     * A sync runs when forced or when more than syncIntervalMs has passed since the last answer. A
     * stored time of 0 means a sync always runs. Forcing also clears the contactChanged flag
     * first.
     */
    @Override
    public l_2<Integer> apply(Integer num) throws Exception {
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
        return l_2.just(1);
    }
}
