/*
 * Describes one document attribute. Type marks it as audio, video or animated, and the other
 * fields carry duration, dimensions, performer, title and streaming data.
 */
package ir.jallavan.rghapp.messenger.objects;

public class DocumentAttribute {
    public Type attributeType;

    public int duration;
    public int width;
    public int height;

    public String performer;
    public String title;
    public boolean hasStickers;

    public boolean supportsStreaming;

    public boolean rounded;
    public int sampleRate;

    public enum Type {
        Audio,
        Video,
        Animated
    }
}
