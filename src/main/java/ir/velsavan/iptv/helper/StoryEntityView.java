/*
 * Turns a StoryEntityItem into child views: setOrEditEntityItem builds the sticker of the item's
 * kind, while applyTextAttributes and setTextAttributes reuse a single TextView for text, hashtags
 * and mentions. The place lives in positionX/positionY and is applied through setX/setY by
 * updateTransform, while scale and rotation are set on the view directly. Each gesture step is
 * computed from the values savePosition stored, so savePosition must run at the start of every
 * gesture. The geometry getters derive the scaled, centred box used for hit tests, and getAttr and
 * setByAttr round-trip the placement through EntityAttr.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.model.StoryEntityItem;
import ir.velsavan.iptv.model.StoryTextAttributeObject;
import ir.velsavan.iptv.story.ClockSticker;
import ir.velsavan.iptv.story.DateSticker;
import ir.velsavan.iptv.story.PostSticker;
import ir.velsavan.iptv.story.QuestionSticker;
import ir.velsavan.iptv.story.emojiSlider.EmojiSticker;
import ir.velsavan.iptv.story.poll.PollSticker;
import ir.velsavan.iptv.story.poll.PollView;
import ir.velsavan.iptv.story.quiz.QuizSticker;

/**
 * A layer on the story editor's canvas: a text, a hashtag or mention, a sticker (poll, question,
 * quiz, emoji slider, clock, date, shared post), or the media itself (storyContainer). It keeps
 * the place, scale and rotation a gesture starts from (savePosition), so a gesture's offsets
 * (translateBy, setScale, setRotationAngle) apply to that saved state. The editor's press and
 * trash animations keep their state in the public flags.
 */
public class StoryEntityView extends FrameLayout {
    /**
     * The layer's kind; setOrEditEntityItem, applyTextAttributes and setTextAttributes each set
     * it, folding preview and share variants into one kind. It stays null until one of them runs.
     */
    public enum TypeEnum {text, sticker, storyContainer, poll, emojiSlider, hashtag, mention, clock, date, post, question, quiz}

    /** Where the layer sits, how large and how turned: what a draft keeps of the media layer. */
    public static class EntityAttr {
        /**
         * Whole pixels: getAttr truncates the view's x and y, so a fractional place loses its
         * fraction on a round trip.
         */
        int x;
        int y;
        /**
         * One factor for both axes; getAttr reads the horizontal scale only.
         */
        float scale;
        float rotation;
    }

    public TypeEnum type;
    /** The item the layer shows, with the poll or slider it carries. */
    public StoryEntityItem storyWidget;
    public StoryTextAttributeObject textAttributeObject;
    public PollSticker pollSticker;
    public PollView pollView;
    public QuestionSticker questionSticker;
    /** The quiz sticker. */
    public QuizSticker sticker;
    public EmojiSticker emojiSticker;
    public ClockSticker clockSticker;
    public DateSticker dateSticker;
    public PostSticker postSticker;
    /** A view shown beside the sticker while it is edited; none here. */
    public View extraView;
    /** The layout parameters a draft keeps to place the layer again. */
    public FrameLayout.LayoutParams layoutParams;

    public boolean removed;
    public boolean locked;
    public boolean selectable = true;
    public boolean editable = true;
    public boolean editing;
    /** Set once a move has started since the last saved position. */
    public boolean isMoving;

    // The press animation (scale down a little, back on release) and what waits for its end.
    public float baseScale;
    public boolean scaleUp;
    public boolean scaleDone;
    public boolean scaleLocked;
    public boolean pendingRescale;
    public boolean pendingCycle;

    // The drop into the bin: the scale it shrinks to, and what it is given back on leaving.
    public float trashScale;
    public float originalScale;
    public float originalPivotX;
    public float originalPivotY;

    /**
     * One TextView reused by every text kind; it is kept when a sticker replaces it, and showText
     * adds it back.
     */
    private TextView textView;
    /**
     * positionX/positionY are where updateTransform puts the layer, while savedX/savedY and the
     * saved scale and rotation are the values the current gesture's offsets are added to or
     * multiplied with.
     */
    private int positionX;
    private int positionY;
    private int savedX;
    private int savedY;
    /**
     * Starts at 1, so setScale before any savePosition scales from the natural size.
     */
    private float savedScale = 1f;
    private float savedRotation;

    public StoryEntityView(Context context) {
        super(context);
        // Children are not clipped to this layer's bounds or padding, so a sticker or a text
        // shadow can draw past them.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /** Shows the item: the sticker of its kind (a picker preview shows the sticker it places). */
    public void setOrEditEntityItem(StoryEntityItem item) {
        storyWidget = item;
        // Clears the previous sticker or text first, so switching kinds never leaves two children.
        // The TextView reference survives, and showText re-adds it when needed.
        removeAllViews();
        Context context = getContext();
        switch (item.storyEntityType) {
            case poll:
            case pollPreview:
            case pollShare:
                type = TypeEnum.poll;
                // A poll item without poll data still gets a sticker, built on an empty
                // StoryPollObject.
                pollSticker = new PollSticker(context, item.pollObject != null ? item.pollObject : new ir.velsavan.iptv.model.StoryPollObject());
                pollView = pollSticker.pollView;
                addSticker(pollSticker);
                break;
            case question:
            case questionPreview:
            case questionShare:
                type = TypeEnum.question;
                questionSticker = new QuestionSticker(context);
                addSticker(questionSticker);
                break;
            case quiz:
            case quizPreview:
                type = TypeEnum.quiz;
                sticker = new QuizSticker(context);
                addSticker(sticker);
                break;
            case emojiSlider:
            case emojiSliderPreview:
                type = TypeEnum.emojiSlider;
                emojiSticker = new EmojiSticker(context);
                addSticker(emojiSticker);
                break;
            case clock:
            case clockPreview:
                type = TypeEnum.clock;
                clockSticker = new ClockSticker(context, item.clockObject);
                // Clock and date stickers fill the layer, while the other stickers wrap their
                // content and sit centred.
                addView(clockSticker, LayoutHelper.createFrame(-1, -1));
                break;
            case date:
            case datePreview:
                type = TypeEnum.date;
                dateSticker = new DateSticker(context, item.dateObject);
                addView(dateSticker, LayoutHelper.createFrame(-1, -1));
                break;
            case post:
                type = TypeEnum.post;
                postSticker = new PostSticker(context, item.postObject);
                addSticker(postSticker);
                break;
            case hashtagPreview:
            case mentionPreview:
                // Hashtag and mention previews share one style (rounded, strong, centred, white,
                // 20 dp) and differ only in the two-colour scheme and the fixed text.
                boolean hashtag = item.storyEntityType == StoryEntityItem.StoryEntityTypeEnum.hashtagPreview;
                StoryTextAttributeObject attr = new StoryTextAttributeObject(StoryTextAttributeObject.BackGroundType.rounded,
                        StoryTextAttributeObject.TextFontEnum.strong, StoryTextAttributeObject.TextAlignmentEnum.center, 20, android.graphics.Color.WHITE,
                        hashtag ? StoryTextAttributeObject.TextColorTypeEnum.twoColorPink : StoryTextAttributeObject.TextColorTypeEnum.twoColorOrange);
                attr.spannableString = new android.text.SpannableString(hashtag ? "#HASHTAG" : "@MENTION");
                applyTextAttributes(attr, hashtag);
                break;
            default:
                // Any other kind only marks the layer as a plain sticker. No child view is added
                // here, and the children cleared above stay cleared.
                type = TypeEnum.sticker;
        }
    }

    private void addSticker(View stickerView) {
        // A view can have only one parent, and addView throws if it already has one, so a sticker
        // still attached elsewhere is detached first.
        if (stickerView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) stickerView.getParent()).removeView(stickerView);
        }
        addView(stickerView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }

    private <T extends View> T removeFromParent(T stickerView) {
        // Does nothing for a null view or one without a parent, and hands the same view back
        // either way, so the getters below return null for a sticker that was never made.
        if (stickerView != null && stickerView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) stickerView.getParent()).removeView(stickerView);
        }
        return stickerView;
    }

    /** Puts the poll sticker back into the layer after it was edited on its own. */
    public void addPollSticker(PollSticker pollSticker) {
        addSticker(pollSticker);
    }

    public void addQuestionSticker(QuestionSticker questionSticker) {
        addSticker(questionSticker);
    }

    public void attachQuizSticker(QuizSticker quizSticker) {
        addSticker(quizSticker);
    }

    /** Puts the emoji slider back into the layer (it was detached to be edited). */
    public void detachSticker(EmojiSticker emojiSticker) {
        addSticker(emojiSticker);
    }

    /** Takes the sticker out of the layer, to be edited on its own. */
    public PollSticker getPollStickerViewAndRemoveFromParent() {
        return removeFromParent(pollSticker);
    }

    public QuestionSticker getQuestionStickerViewAndRemoveFromParent() {
        return removeFromParent(questionSticker);
    }

    public QuizSticker getQuizStickerViewAndRemoveFromParent() {
        return removeFromParent(sticker);
    }

    public EmojiSticker getEmojiStickerViewAndRemoveFromParent() {
        return removeFromParent(emojiSticker);
    }

    /** Makes the layer a hashtag (or a mention) showing the attributes' text on its box. */
    public void applyTextAttributes(StoryTextAttributeObject attr, boolean isHashtag) {
        type = isHashtag ? TypeEnum.hashtag : TypeEnum.mention;
        showText(attr);
        textView.setBackground(attr.getHashtagBackground());
        // dp converts to pixels for the screen density. Vertical padding is half the horizontal,
        // by integer division: 8 dp at 3x is 24 px, giving 24 px on the sides and 12 px top and
        // bottom.
        int padding = AndroidUtilities.dp(8);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }

    /** Makes the layer a text of the given size in pixels, drawn as the attributes say. */
    public void setTextAttributes(StoryTextAttributeObject attr, int width, int height) {
        type = TypeEnum.text;
        showText(attr);
        // A text layer gets the explicit pixel size the caller passes, while a hashtag or mention
        // wraps its content.
        textView.setBackground(attr.getBackground(attr.layout));
        textView.setGravity(StoryTextAttributeObject.getGravity(attr));
        textView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    private void showText(StoryTextAttributeObject attr) {
        textAttributeObject = attr;
        if (textView == null) {
            textView = new TextView(getContext());
        }
        // The children are cleared only when the TextView is not attached. So a sticker is
        // replaced by the text, but restyling a text already shown keeps the same view in place.
        if (textView.getParent() == null) {
            removeAllViews();
            addView(textView);
        }
        textView.setText(attr.spannableString);
        // The size is taken in dp, so the text keeps its look across screen densities.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, attr.textSizeInDp);
        textView.setTextColor(attr.getTextColor());
        textView.setTypeface(attr.getTypeFace());
        textView.setShadowLayer(attr.getShadowRadius(), attr.getShadowDx(), attr.getShadowDy(), attr.getShadowColor());
    }

    /** The text the layer shows; empty for a sticker. */
    public String getText() {
        return textAttributeObject != null && textAttributeObject.spannableString != null ? textAttributeObject.spannableString.toString() : "";
    }

    public void setPosition(int x, int y) {
        // Only stores the place: nothing moves until updateTransform, and the saved start of the
        // gesture is left alone.
        positionX = x;
        positionY = y;
    }

    /** Keeps the place, scale and rotation the next gesture starts from. */
    public void savePosition() {
        savedX = positionX;
        savedY = positionY;
        // Only the horizontal scale is saved; setScale and setByAttr always set both axes alike,
        // so the two agree.
        savedScale = getScaleX();
        savedRotation = getRotation();
        // A new gesture begins as not moving; translateBy sets the flag again only on a non-zero
        // offset.
        isMoving = false;
    }

    /** Moves the layer by the offset from its saved place. */
    public void translateBy(int dx, int dy) {
        // Offsets are taken from the saved place, not the last step: saved at (100, 50), steps of
        // (10, 0) then (20, 5) land on (110, 50) then (120, 55).
        positionX = savedX + dx;
        positionY = savedY + dy;
        if (dx != 0 || dy != 0) {
            isMoving = true;
        }
        updateTransform();
    }

    /** Scales the layer by the factor from its saved scale. */
    public void setScale(float scale) {
        // Multiplies the factor into the saved scale: saved at 1.5, a pinch factor of 2 gives 3 on
        // both axes, and a factor of 1 restores the saved scale.
        setScaleX(savedScale * scale);
        setScaleY(savedScale * scale);
    }

    /** Turns the layer by the angle (degrees) from its saved rotation. */
    public void setRotationAngle(float angle) {
        // Adds to the saved rotation rather than replacing it: saved at 30 degrees, an angle of 15
        // gives 45.
        setRotation(savedRotation + angle);
    }

    /** Shows the layer at its place. */
    public void updateTransform() {
        // setX and setY set the translation so that the drawn left and top equal the stored place,
        // whatever the layout position.
        setX(positionX);
        setY(positionY);
    }

    public float getReverseRotationAngle() {
        // The angle that undoes the layer's rotation (-30 for a layer turned 30 degrees), used to
        // turn a touch point back before testing it against the unrotated box.
        return -getRotation();
    }

    public float getCenterX() {
        // getX includes the translation and the width is the unscaled one, so this gives the
        // centre whether or not the layer is scaled.
        return getX() + getWidth() / 2f;
    }

    public float getCenterY() {
        return getY() + getHeight() / 2f;
    }

    public float getWidthAfterScale() {
        return getWidth() * getScaleX();
    }

    public float getHeightAfterScale() {
        return getHeight() * getScaleY();
    }

    /** The left of the scaled layer (it scales about its centre). */
    public float getXAfterScale() {
        // Width 200 at scale 1.5, centred at x 300, gives a scaled width of 300 and a left of 300
        // - 150 = 150.
        return getCenterX() - getWidthAfterScale() / 2;
    }

    public float getYAfterScale() {
        return getCenterY() - getHeightAfterScale() / 2;
    }

    /** The scaled layer's box before its rotation, where a touch (turned back) selects it. */
    public RectF getEntityClickableRect() {
        float left = getXAfterScale();
        float top = getYAfterScale();
        return new RectF(left, top, left + getWidthAfterScale(), top + getHeightAfterScale());
    }

    public EntityAttr getAttr() {
        EntityAttr attr = new EntityAttr();
        // Reads the drawn place, translation included, truncated to whole pixels.
        attr.x = (int) getX();
        attr.y = (int) getY();
        attr.scale = getScaleX();
        attr.rotation = getRotation();
        return attr;
    }

    /** Puts the layer where the attributes say; nothing without them. */
    public void setByAttr(EntityAttr attr) {
        if (attr == null) {
            return;
        }
        // Setting place, scale and rotation and then saving makes the restored state the start of
        // the next gesture, with isMoving cleared.
        setPosition(attr.x, attr.y);
        setScaleX(attr.scale);
        setScaleY(attr.scale);
        setRotation(attr.rotation);
        updateTransform();
        savePosition();
    }
}
