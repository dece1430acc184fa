/*
 * Holds child lock settings as a fixed tree, one messenger object with four per-chat-kind locks.
 */
package ir.velsavan.iptv.model;

/**
 * The child lock kept on this device: for the messenger, one lock per kind of chat.
 */
public class ChildLockSettingObject {
    public MessengerSettingObject messengerSettingObject = new MessengerSettingObject();

    /**
     * Every field is built at construction, so a new object never has a null setting at any level.
     */
    public static class MessengerSettingObject {
        public MessengerChildLockObject chatSetting = new MessengerChildLockObject();
        public MessengerChildLockObject groupSetting = new MessengerChildLockObject();
        public MessengerChildLockObject channelSetting = new MessengerChildLockObject();
        public MessengerChildLockObject botSetting = new MessengerChildLockObject();
    }
}
