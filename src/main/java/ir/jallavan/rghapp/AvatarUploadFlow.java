/*
 * Final step of the messenger avatar upload, run once both images are on the file server. In
 * callbackOnly mode it only hands the built AvatarObject to the listener. Otherwise it asks the
 * server to set the avatar, stores what the reply carries, and then informs the listener and
 * app-wide observers. AvatarUploadRequest builds the request, and AvatarThumbnailNotifier and
 * AvatarUploadedNotifier deliver the callbacks.
 */
package ir.jallavan.rghapp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.AvatarObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.UploadAvatarOutput;
import ir.ralbefen.messenger.manager.ChatManager;

// Sets the uploaded files as avatar, or only reports the avatar when callbackOnly is set
class AvatarUploadFlow implements Function<Integer, Observable<Integer>> {
    final AvatarObject avatar;
    final ProfilePhotoUploader owner;
    /**
     * One-element holders filled by earlier steps of uploadUserAvatar. They are read only when
     * AvatarUploadRequest builds the request, so they must be set by then.
     */
    final long[] fileId;
    final long[] smallFileId;


    AvatarUploadFlow(ProfilePhotoUploader dp, AvatarObject av, long[] avatarId, long[] thumbnailId) {
        owner=dp;
        avatar = av;
        fileId = avatarId;
        smallFileId = thumbnailId;
    }


    @Override
    public Observable<Integer> apply(Integer integer) throws Exception {
        if (owner.callbackOnly) {
            return Observable.just(1).observeOn(AndroidSchedulers.mainThread()).doOnNext(new AvatarUploadedNotifier(this));
        } else {
            return Observable.just(1).flatMap(new AvatarUploadRequest(this)).observeOn(Schedulers.io()).doOnNext(new Consumer<MessangerOutput<UploadAvatarOutput>>() {
                @Override
                public void accept(MessangerOutput<UploadAvatarOutput> output) throws Exception {
                    if (output.data.chat_update != null) {
                        ChatManager.getInstance().onChatUpdate(output.data.chat_update);
                    }
                    if (output.data.message_update != null) {
                        ChatManager.getInstance().updateMessage(output.data.message_update, false);
                    }
                    if (output.data.channel != null) {
                        DatabaseHelper.getInstance().saveChannel(output.data.channel);
                    }
                    if (output.data.group != null) {
                        DatabaseHelper.getInstance().saveGroup(output.data.group);
                    }
                    if (output.data.user != null) {

                        // The user record is saved before userUpdated is posted with that user's
                        // guid.
                        DatabaseHelper.getInstance().saveUser(output.data.user, false, false, false);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.userUpdated, output.data.user.user_guid);

                    }

                }
            }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new AvatarThumbnailNotifier(this)).flatMap(new Function<MessangerOutput<UploadAvatarOutput>, Observable<Integer>>() {
                @Override
                public Observable<Integer> apply(MessangerOutput<UploadAvatarOutput> output) throws Exception {
                    // Posted only after the thumbnail callback. The single 1 it emits lets
                    // processAvatarBitmap's chain go on.
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.profilePhotoUploadFinished);
                    return Observable.just(1);
                }
            });
        }
    }
}
