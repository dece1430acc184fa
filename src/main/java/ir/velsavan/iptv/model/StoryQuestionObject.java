package ir.velsavan.iptv.model;

/** A question sticker placed on a story. */
public class StoryQuestionObject {
}
