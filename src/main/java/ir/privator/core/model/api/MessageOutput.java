package ir.privator.core.model.api;

/**
 * Reply to my_messages.
 */
public class MessageOutput extends StatusOutput {
}
