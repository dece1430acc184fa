/*
 * Three message counts, for mentions, total and unread, with no logic.
 */
package ir.jallavan.rghapp.messenger.objects;

public class MessageCounters {
    public int mentions;
    public int total;
    public int unread;
}
