package ir.velsavan.iptv.model;

/** An emoji slider placed on a story. */
public class EmojiSliderObject {
}
