package ir.cytatra.messenger;

/**
 * A bot command waiting in the message bar to be sent. The message bar only checks whether there is one.
 */
public class PendingCommand {
}
