/*
 * Reports the finished avatar object to the uploader's listener when callbackOnly asks for no
 * server update.
 */
package ir.jallavan.rghapp;

import io.reactivex.functions.Consumer;

class AvatarUploadedNotifier implements Consumer<Integer> {
    final AvatarUploadFlow flow;

    AvatarUploadedNotifier(AvatarUploadFlow f) {
        flow = f;
    }


    @Override
    public void accept(Integer output) throws Exception {
        flow.owner.listener.onAvatarUploaded(flow.avatar);
    }
}
