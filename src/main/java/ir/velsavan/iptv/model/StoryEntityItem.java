/*
 * Holds one layer's kind plus whichever object matches it, leaving the other object fields null.
 * Its size comes from the clock or date object when one is present, otherwise 100 dp, and
 * getPreviewRealWidth turns that size into pixels.
 */
package ir.velsavan.iptv.model;

/**
 * One layer a story can be given, as the sticker picker offers it (the preview kinds, which open
 * their editor) or as placed on the story, with the object it shows.
 */
public class StoryEntityItem {
    public enum StoryEntityTypeEnum {
        sticker, emoji, clock, clockPreview, date, datePreview, emojiSlider, emojiSliderPreview, hashtagPreview,
        mentionPreview, poll, pollPreview, pollShare, post, question, questionPreview, questionShare, quiz, quizPreview
    }

    /** The size a layer gets when placed, in dp. */
    private static final int DEFAULT_SIZE_DP = 100;

    public StoryEntityTypeEnum storyEntityType;
    public StoryPollObject pollObject;
    public StoryQuestionObject questionObject;
    public StoryQuizObject quizObject;
    public EmojiSliderObject emojiSliderObject;
    public StoryShareQuestionObject shareQuestionObject;
    public RubinoPostObject postObject;
    public RubinoClockObject clockObject;
    public RubinoDateObject dateObject;
    /** The widest the item may be drawn in a picker row, in pixels; 0 for its own size. */
    public float maxWidthInArray;

    /** The layer's width when shown, in pixels. */
    public float getPreviewRealWidth() {
        // The pixel width follows getSizeDp, so a clock or date layer scales with its own size.
        return ir.jallavan.messenger.AndroidUtilities.dp(getSizeDp());
    }

    /** The room left on each side of a layer shown in a picker cell, as a share of its width. */
    public float getPreviewPaddingPercentage() {
        // A fixed tenth on each side, whatever the kind.
        return 0.1f;
    }

    public int getSizeDp() {
        // The clock is checked before the date, so an item carrying both takes the clock's size.
        if (clockObject != null) {
            return clockObject.size;
        }
        if (dateObject != null) {
            return dateObject.size;
        }
        return DEFAULT_SIZE_DP;
    }
}
