package ir.velsavan.iptv.model;

/** A question answer shared to a story. */
public class StoryShareQuestionObject {
}
