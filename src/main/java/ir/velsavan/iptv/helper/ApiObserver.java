/*
 * Gives an RxJava DisposableObserver default endings: errors go to AppLogger and completion does
 * nothing. A subclass therefore only has to supply onNext.
 */
package ir.velsavan.iptv.helper;

import io.reactivex.observers.DisposableObserver;
import ir.velsavan.iptv.logging.AppLogger;

/**
 * Observer for API calls: errors are logged unless the caller handles them.
 */
public abstract class ApiObserver<T> extends DisposableObserver<T> {
    @Override
    public void onError(Throwable e) {
        AppLogger.logException(e);
    }

    @Override
    public void onComplete() {
    }
}
