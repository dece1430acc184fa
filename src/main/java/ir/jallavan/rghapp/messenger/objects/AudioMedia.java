/*
 * An empty class with no fields; MessageMedia holds one in audio_unused.
 */
package ir.jallavan.rghapp.messenger.objects;

public class AudioMedia {
}
