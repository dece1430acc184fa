/*
 * Sends a mute or unmute request for the profile's chat and, on the main thread, gives the
 * returned chat update to ChatManager and to the profile's chatDialog. It then posts
 * chatInfoChanged with isMuteChange for the chat's guid so listening views can redraw. The request
 * is added to the profile's compositeDisposable.
 */
package ir.cytatra.ui;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import ir.jallavan.messenger.NotificationCenter;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.SetChatActionInput;

/**
 * Turns the profile's chat notifications on (unmute) or off (mute) on the server; the chat takes
 * the server's state and the profile shows it.
 */
class ProfileNotificationToggleHandler implements ProfileActivity.NotificationToggleListener {
    private final ProfileActivity profile;

    ProfileNotificationToggleHandler(ProfileActivity profile) {
        this.profile = profile;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // The guid is read once, so the reply is posted for the chat that was toggled even if
        // chatGuid changes meanwhile.
        String guid = profile.chatGuid;
        profile.compositeDisposable.add(MessengerApi.getInstance()
                .setChatAction(new SetChatActionInput(guid, enabled ? SetChatActionInput.ChatActionEnum.Unmute : SetChatActionInput.ChatActionEnum.Mute))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(output -> {
                    // A reply without chat_update leaves ChatManager and chatDialog untouched.
                    if (output.data != null && output.data.chat_update != null) {
                        ChatManager.getInstance().onChatUpdate(output.data.chat_update);
                        if (profile.chatDialog != null && output.data.chat_update.chat != null) {
                            profile.chatDialog.chat = output.data.chat_update.chat;
                        }
                    }
                    // Posted after every reply, even one with no chat update; a failed request
                    // only logs and posts nothing.
                    Set<NotificationCenter.ObjectInfoChangeEnum> changes = new HashSet<>();
                    changes.add(NotificationCenter.ObjectInfoChangeEnum.isMuteChange);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatInfoChanged, guid, changes);
                }, AppLogger::logException));
    }
}
