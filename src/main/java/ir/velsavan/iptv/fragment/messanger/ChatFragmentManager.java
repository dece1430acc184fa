package ir.velsavan.iptv.fragment.messanger;

/**
 * What the chat screens share.
 */
public class ChatFragmentManager {
    /**
     * A live location this device shares in a chat.
     */
    public static class SharingLocationInfo {
    }
}
