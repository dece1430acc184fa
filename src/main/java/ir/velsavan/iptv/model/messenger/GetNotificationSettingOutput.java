/*
 * Wraps the NotificationSettingObject of the notification settings response.
 */
package ir.velsavan.iptv.model.messenger;

public class GetNotificationSettingOutput {

    public NotificationSettingObject notification_setting;

}
