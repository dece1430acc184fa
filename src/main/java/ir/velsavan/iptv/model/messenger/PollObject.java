/*
 * Holds a poll's question and, for a quiz, its type.
 */
package ir.velsavan.iptv.model.messenger;

/**
 * A poll or quiz sent as a message.
 */
public class PollObject {
    public String question;
    public QuizTypeEnum type;

    public enum QuizTypeEnum {
        Quiz
    }
}
