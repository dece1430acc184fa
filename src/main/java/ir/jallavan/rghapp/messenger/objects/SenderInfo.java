/*
 * Carries one flag telling whether the sender line is indented.
 */
package ir.jallavan.rghapp.messenger.objects;

/**
 * How a message's sender is shown beside its text: indented when the sender's avatar takes room.
 */
public class SenderInfo {
    public boolean indented;
}
