package ir.cytatra.rghapp.messenger.objects;

/**
 * A voice message kept as a draft of a chat. The message bar only checks whether there is one.
 */
public class AudioDraft {
}
