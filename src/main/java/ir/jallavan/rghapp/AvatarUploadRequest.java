/*
 * Builds the messenger set-avatar request from the file ids collected for AvatarUploadFlow and
 * sends it through MessengerApi.
 */
package ir.jallavan.rghapp;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.UploadAvatarMessengerInput;
import ir.velsavan.iptv.model.UploadAvatarOutput;

class AvatarUploadRequest implements Function<Integer, Observable<MessangerOutput<UploadAvatarOutput>>> {
    final AvatarUploadFlow flow;

    AvatarUploadRequest(AvatarUploadFlow owner) {
        flow = owner;
    }

    @Override
    public Observable<MessangerOutput<UploadAvatarOutput>> apply(Integer input) throws Exception {

        UploadAvatarMessengerInput uploadAvatarMessengerInput = new UploadAvatarMessengerInput();
        uploadAvatarMessengerInput.main_file_id = "" + flow.fileId[0];
        uploadAvatarMessengerInput.thumbnail_file_id = "" + flow.smallFileId[0];
        uploadAvatarMessengerInput.object_guid = flow.owner.userGuid;
        return MessengerApi.getInstance().uploadAvatar(uploadAvatarMessengerInput);
    }
}
