package ir.velsavan.iptv.model;

/** A quiz sticker placed on a story. */
public class StoryQuizObject {
}
