/*
 * Pairs an emoji string with a label, both set by the constructor.
 */
package ir.velsavan.iptv.model.messenger;

public class EmojiSuggestion {

    public String emoji;
    public String label;

    public EmojiSuggestion(String emoji, String label) {
        this.emoji = emoji;
        this.label = label;
    }
}
