/*
 * The constructor reads the current page's id from InstaAppPreferences. getMyProfile() must return
 * a page at that moment, or reading .id fails.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.helper.InstaAppPreferences;

/**
 * Marks a notification of the page the user acts as read or unread.
 */
public class InstaSetReadInput extends Rubino.BaseInput {
    public String notification_id;
    public boolean is_read;

    public InstaSetReadInput(String notificationId, boolean isRead) {
        super(InstaAppPreferences.getInstance().getMyProfile().id);
        notification_id = notificationId;
        is_read = isRead;
    }
}
