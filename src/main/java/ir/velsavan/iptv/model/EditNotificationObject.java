/*
 * Plain fields: a notification id and its replacement text.
 */
package ir.velsavan.iptv.model;

/** A message shown in a notification was edited: the notification's new text. */
public class EditNotificationObject {
    public String notification_id;
    public String edited_text;
}
