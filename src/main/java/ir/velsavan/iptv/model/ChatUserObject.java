/*
 * A list item for a sample chat row; the counter is kept as text and read as a number by
 * getUnReadCount.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A chat row of the sample lists: name, unread count, last message and its sender, time, avatar.
 */
public class ChatUserObject extends PresenterItem {
    public String name;
    public String unreadCount;
    public String lastMessage;
    public String lastSender;
    public String time;
    public String imageUrl;
    public boolean isChannel;
    public boolean isGroup;
    /** The last message was sent by the user and seen. */
    public boolean isShowSeen;
    public boolean isMuted;

    /**
     * Only the texts and the image are set; every flag starts false.
     */
    public ChatUserObject(String name, String unreadCount, String lastMessage, String lastSender, String time, String imageUrl) {
        this.name = name;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        this.lastSender = lastSender;
        this.time = time;
        this.imageUrl = imageUrl;
    }

    /** The unread count as a number (its digits may be Persian); 0 when there is none. */
    public int getUnReadCount() {
        // For example "12" gives 12 and null or "" gives 0; text that is not all digits, such as
        // "99+", makes Integer.parseInt throw NumberFormatException.
        return unreadCount == null || unreadCount.isEmpty() ? 0 : Integer.parseInt(unreadCount);
    }
}
