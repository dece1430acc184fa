/*
 * Marks one styled span by start and length: from_index 3 with length 4 covers characters 3 to 6.
 */
package ir.velsavan.iptv.model.messenger;

/**
 * One styled part of a message's text: from from_index, length characters.
 */
public class MetaDataPartObject {
    public int from_index;
    public int length;
    public MetaType type;
    /** The guid a MentionText part names. */
    public String mention_text_object_guid;

    public enum MetaType {
        Bold, Italic, Mono, Pre, MentionText
    }
}
