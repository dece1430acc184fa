/*
 * Asks the server to remove one event from the events feed when its view is clicked, acting for
 * the owner id it was built with. On success it broadcasts newEventRemoved with the event id,
 * which is how NewEventsFragment drops the row.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.view.View;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.Rubino;

/**
 * Removes one event from the user's events feed.
 */
public class DeleteNewEventClickListener implements View.OnClickListener {
    private final CompositeDisposable disposables;
    private final String eventId;
    private final String ownerId;

    public DeleteNewEventClickListener(CompositeDisposable disposables, String eventId, String ownerId) {
        this.disposables = disposables;
        this.eventId = eventId;
        this.ownerId = ownerId;
    }

    @Override
    public void onClick(View view) {
        Rubino.RemoveNotificationInput input = new Rubino.RemoveNotificationInput(ownerId);
        input.notification_id = eventId;
        // The call joins the caller's disposables, so disposing them cancels a removal still in
        // flight.
        disposables.add(MessengerApi.getInstance().removeNotification(input)
                .subscribeWith(new DisposableObserver<MessangerOutput>() {
                    @Override
                    public void onNext(MessangerOutput output) {
                        // Each success emission posts the id, and observers remove it by matching
                        // the id. On error nothing is posted, so the row stays.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.newEventRemoved, eventId);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
