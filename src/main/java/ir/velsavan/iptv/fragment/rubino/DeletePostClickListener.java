/*
 * Removes one of the user's posts on the server when its view is clicked. Because of the onClick
 * contract, it runs only when the confirmation button is pressed. On success it drops the post
 * from the repository's cache and then broadcasts postDeleted with the post id.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.view.View;

import io.reactivex.observers.DisposableObserver;
import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoPostObject;

/**
 * Deletes the user's post once the deletion is confirmed.
 */
public class DeletePostClickListener implements View.OnClickListener {
    private final RubinoRepository repository;
    private final RubinoPostObject post;

    public DeletePostClickListener(RubinoRepository repository, RubinoPostObject post) {
        this.repository = repository;
        this.post = post;
    }

    @Override
    public void onClick(View view) {
        // The request is made as the user's own profile, taken from preferences, with the record
        // picked out by model "Post" and the post id.
        Rubino.RemoveRecordInput input = new Rubino.RemoveRecordInput(InstaAppPreferences.getInstance().getMyProfile().id);
        input.model = "Post";
        input.record_id = post.post.id;
        // The subscription is held in the repository's disposables, so it lives as long as those
        // and not as long as the clicked view.
        repository.disposables.add(MessengerApi.getInstance().removeRecord(input)
                .subscribeWith(new DisposableObserver<MessangerOutput<Rubino.RemoveRecordOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<Rubino.RemoveRecordOutput> output) {
                        // The cache entry is removed before the broadcast, so observers that read
                        // the cache when they hear postDeleted no longer find the post. On error
                        // neither step runs.
                        repository.postCache.remove(post.post.id);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.postDeleted, post.post.id);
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
