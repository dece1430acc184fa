/*
 * Hands the avatar thumbnail from a set-avatar response to the uploader's listener. It picks the
 * user, channel or group object according to the response's object_type.
 */
package ir.jallavan.rghapp;

import io.reactivex.functions.Consumer;

import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.UploadAvatarOutput;

class AvatarThumbnailNotifier implements Consumer<MessangerOutput<UploadAvatarOutput>> {

    final AvatarUploadFlow flow;

    AvatarThumbnailNotifier(AvatarUploadFlow f) {
        flow = f;
    }

    @Override
    public void accept(MessangerOutput<UploadAvatarOutput> output) throws Exception {
        if (output.data.object_type == ChatObject.ChatType.User &&
                output.data.user != null &&
                output.data.user.avatar_thumbnail != null) {
            flow.owner.listener.onThumbnailReady(output.data.user.avatar_thumbnail);
        }

        if (output.data.object_type == ChatObject.ChatType.Channel &&
                output.data.channel != null &&
                output.data.channel.avatar_thumbnail != null) {
            flow.owner.listener.onThumbnailReady(output.data.channel.avatar_thumbnail);
        }
        if (output.data.object_type == ChatObject.ChatType.Group &&
                output.data.group != null &&
                output.data.group.avatar_thumbnail != null) {
            flow.owner.listener.onThumbnailReady(output.data.group.avatar_thumbnail);
        }

    }
}
