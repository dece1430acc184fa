/*
 * Holds one story widget; type says which payload field is set, and each constructor sets exactly
 * that field plus the position.
 */
package ir.velsavan.iptv.model;

/**
 * One widget of a story with its place on it: a poll, emoji slider, hashtag or mention the user
 * added, or a post, poll or question answer shared to the story.
 */
public class WidgetStoryObject {
    /**
     * PostTest and QuestionTest have no constructor here, so their payloads, rubinoPostObject and
     * shareQuestionObject, must be set by hand along with type.
     */
    public enum WidgetTypeEnum {Poll, EmojiSlider, HashTag, Mention, PostTest, QuestionTest}

    /**
     * Read this before any payload; the payload fields it does not name stay null.
     */
    public WidgetTypeEnum type;
    public StoryPositionObject position;
    public StoryPollObject poll;
    public EmojiSliderObject emoji_slider;
    public HashtagStoryObject hashtag;
    public MentionStoryObject mention;
    public RubinoPostObject rubinoPostObject;
    public StoryShareQuestionObject shareQuestionObject;

    /**
     * Each constructor fixes type to match the payload it takes, so type and payload agree from
     * the start.
     */
    public WidgetStoryObject(StoryPollObject poll, StoryPositionObject position) {
        this.type = WidgetTypeEnum.Poll;
        this.poll = poll;
        this.position = position;
    }

    public WidgetStoryObject(EmojiSliderObject emojiSlider, StoryPositionObject position) {
        this.type = WidgetTypeEnum.EmojiSlider;
        this.emoji_slider = emojiSlider;
        this.position = position;
    }

    public WidgetStoryObject(HashtagStoryObject hashtag, StoryPositionObject position) {
        this.type = WidgetTypeEnum.HashTag;
        this.hashtag = hashtag;
        this.position = position;
    }

    public WidgetStoryObject(MentionStoryObject mention, StoryPositionObject position) {
        this.type = WidgetTypeEnum.Mention;
        this.mention = mention;
        this.position = position;
    }
}
