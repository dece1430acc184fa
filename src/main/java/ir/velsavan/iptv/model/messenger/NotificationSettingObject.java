/*
 * Holds the account's notification switches: alerts and previews for private, group and channel
 * chats, in-app sound and preview, and new-contact alerts.
 */
package ir.velsavan.iptv.model.messenger;

public class NotificationSettingObject {
    public boolean user_notification;
    public boolean user_message_preview;
    public boolean group_notification;
    public boolean group_message_preview;
    public boolean channel_notification;
    public boolean channel_message_preview;
    public boolean in_app_sound;
    public boolean in_app_preview;
    public boolean new_contacts;

    /**
     * The setting names sent to the server, one per field above.
     */
    public enum ParameterNameEnum {
        user_notification, user_message_preview, group_notification, group_message_preview,
        channel_notification, channel_message_preview, in_app_sound, in_app_preview, new_contacts
    }
}
