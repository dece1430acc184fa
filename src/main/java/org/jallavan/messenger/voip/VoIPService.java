/*
 * Holds the voice chat the user is in and reacts to two server reports: a vanished chat is hung up
 * and the shared service cleared, and a lost membership reloads the participant list.
 */
package org.jallavan.messenger.voip;

import org.jallavan.messenger.voip.ui.ChatCall;

/**
 * Stand-in for the device's voice call service (microphone, WebRTC audio), which does not run
 * here. It holds the voice chat the user is in, if any, and does the call-state part of its work.
 */
public class VoIPService {
    private static VoIPService sharedInstance;
    /** The voice chat the user is in. */
    public ChatCall groupCall;

    /**
     * The running call service, or null when the user is in no call.
     */
    public static VoIPService getSharedInstance() {
        return sharedInstance;
    }

    /**
     * The server no longer has the voice chat: the call ends.
     */
    public void detectVoiceChatNotExist() {
        if (groupCall != null) {
            groupCall.hangUp();
            // Cleared after hangUp, so a repeated report does nothing more to the chat.
            groupCall = null;
        }
        // Cleared even when there was no chat, so getSharedInstance returns null afterwards.
        sharedInstance = null;
    }

    /**
     * The server no longer counts the user as joined: the participant list is loaded again.
     */
    public void reJoin() {
        if (groupCall != null) {
            groupCall.loadMembers(true);
        }
    }
}
