/*
 * Holds a text layer's style and turns it into drawing values. The static getNext* helpers return
 * the next value in a cycle without changing the object, so callers must assign the result. The
 * instance getters derive the typeface, colours, shadow, gradient and background box from the
 * current fields. Hashtags and mentions cycle through the colour types in opposite orders, and
 * their box follows the colour type; clone makes a shallow copy, so spannableString and layout
 * stay shared.
 */
package ir.velsavan.iptv.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.view.Gravity;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.R;

/**
 * How a story's text layer looks: its text and laid-out lines, font, alignment, size, colour and
 * background. Hashtag and mention layers step through their own colour pairs.
 */
public class StoryTextAttributeObject implements Cloneable {
    public enum BackGroundType {none, rounded}

    public enum TextFontEnum {classic, modern, neon, strong, typewriter}

    public enum TextAlignmentEnum {center, right}

    /** simple: the chosen colour; the two-colour types: white text on an orange or pink box. */
    public enum TextColorTypeEnum {simple, twoColorOrange, twoColorPink}

    public BackGroundType backGroundType;
    public TextFontEnum textFont;
    public TextAlignmentEnum textAlignmentType;
    public int textSizeInDp;
    public int color;
    public TextColorTypeEnum textColorType;
    public Spannable spannableString;
    /**
     * The laid-out text; getBackground takes a layout as an argument instead of reading this
     * field.
     */
    public Layout layout;

    public StoryTextAttributeObject(BackGroundType backGroundType, TextFontEnum textFont, TextAlignmentEnum textAlignmentType,
                                    int textSizeInDp, int color, TextColorTypeEnum textColorType) {
        this.backGroundType = backGroundType;
        this.textFont = textFont;
        this.textAlignmentType = textAlignmentType;
        this.textSizeInDp = textSizeInDp;
        this.color = color;
        this.textColorType = textColorType;
    }

    private static <T extends Enum<T>> T next(T value, T[] values) {
        // Wraps from the last constant to the first; e.g. typewriter, ordinal 4 of 5, gives (4 +
        // 1) % 5 = 0, classic. Reordering an enum changes the cycle.
        return values[(value.ordinal() + 1) % values.length];
    }

    public static TextFontEnum getNextTextFont(StoryTextAttributeObject a) {
        // Cycles classic, modern, neon, strong, typewriter, then back to classic.
        return next(a.textFont, TextFontEnum.values());
    }

    public static TextAlignmentEnum getNextAlignment(StoryTextAttributeObject a) {
        // With two constants this toggles between center and right.
        return next(a.textAlignmentType, TextAlignmentEnum.values());
    }

    public static BackGroundType getNextBackGround(StoryTextAttributeObject a) {
        // Toggles between none and rounded.
        return next(a.backGroundType, BackGroundType.values());
    }

    /** Hashtags go pink, orange, then the plain colour. */
    public static TextColorTypeEnum getNextHashtagTextColorType(StoryTextAttributeObject a) {
        // Any type not matched, which here means simple, starts the cycle at pink: simple, pink,
        // orange, simple.
        switch (a.textColorType) {
            case twoColorPink:
                return TextColorTypeEnum.twoColorOrange;
            case twoColorOrange:
                return TextColorTypeEnum.simple;
            default:
                return TextColorTypeEnum.twoColorPink;
        }
    }

    /** Mentions go orange, pink, then the plain colour. */
    public static TextColorTypeEnum getNextMentionTextColorType(StoryTextAttributeObject a) {
        // From simple the cycle starts at orange: simple, orange, pink, simple.
        switch (a.textColorType) {
            case twoColorOrange:
                return TextColorTypeEnum.twoColorPink;
            case twoColorPink:
                return TextColorTypeEnum.simple;
            default:
                return TextColorTypeEnum.twoColorOrange;
        }
    }

    /** A two-colour hashtag or mention sits on its box; a plain one has none. */
    public static BackGroundType getHashtagOrMentionBackGroundByColorType(StoryTextAttributeObject a) {
        // Either two-colour type gives the rounded box.
        return a.textColorType == TextColorTypeEnum.simple ? BackGroundType.none : BackGroundType.rounded;
    }

    public static int getGravity(StoryTextAttributeObject a) {
        // Right alignment also centres vertically; anything else centres both ways.
        return a.textAlignmentType == TextAlignmentEnum.right ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.CENTER;
    }

    /** The font's name, shown on the font button. */
    public static String getFontStringByType(StoryTextAttributeObject a) {
        // The names are fixed English text, not localized resources, and classic is the default
        // branch.
        switch (a.textFont) {
            case modern:
                return "Modern";
            case neon:
                return "Neon";
            case strong:
                return "Strong";
            case typewriter:
                return "Typewriter";
            default:
                return "Classic";
        }
    }

    public static int getAlignmentIconIdByType(StoryTextAttributeObject a) {
        // Shows the icon of the current alignment, not the next one.
        return a.textAlignmentType == TextAlignmentEnum.right ? R.drawable.story_text_align_right : R.drawable.story_text_align_center;
    }

    public static int getBackgroundIconIdByType(StoryTextAttributeObject a) {
        // Filled icon for a rounded box, outline for none.
        return a.backGroundType == BackGroundType.rounded ? R.drawable.story_text_filled : R.drawable.story_text_outline;
    }

    private int boxColor() {
        // Each two-colour type has its own fixed box colour; a plain colour gets black behind
        // white text and white behind any other colour, e.g. red text sits on white.
        switch (textColorType) {
            case twoColorOrange:
                return 0xFFFF9800;
            case twoColorPink:
                return 0xFFE91E63;
            default:
                return color == Color.WHITE ? Color.BLACK : Color.WHITE;
        }
    }

    public int getTextColor() {
        // Two-colour types always draw white text; only simple uses the chosen colour.
        return textColorType == TextColorTypeEnum.simple ? color : Color.WHITE;
    }

    public Typeface getTypeFace() {
        switch (textFont) {
            case modern:
                // Fonts come from system family names and built-in typefaces; no font files are
                // loaded.
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case neon:
                return Typeface.create("cursive", Typeface.NORMAL);
            case strong:
                return Typeface.DEFAULT_BOLD;
            case typewriter:
                return Typeface.MONOSPACE;
            default:
                return Typeface.DEFAULT;
        }
    }

    /** The neon font glows in its colour; the others cast no shadow. */
    public float getShadowRadius() {
        // The radius goes through dp, so the glow scales with screen density; dx and dy stay 0, so
        // the glow spreads evenly around the text.
        return textFont == TextFontEnum.neon ? AndroidUtilities.dp(6) : 0;
    }

    public float getShadowDx() {
        return 0;
    }

    public float getShadowDy() {
        return 0;
    }

    public int getShadowColor() {
        // Transparent for non-neon fonts, matching their zero radius.
        return textFont == TextFontEnum.neon ? color : Color.TRANSPARENT;
    }

    @Override
    public StoryTextAttributeObject clone() {
        try {
            // This cannot fail, because the class implements Cloneable; the AssertionError only
            // satisfies the checked exception.
            return (StoryTextAttributeObject) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A two-colour type's gradient across the text's bounds, for the text paint; null for a
     * plain colour.
     */
    public android.graphics.Shader getTextPaintShader(TextColorTypeEnum type, float left, float top, float right, float bottom) {
        // The type comes in as an argument, so it can differ from this object's own textColorType.
        if (type == TextColorTypeEnum.simple) {
            return null;
        }
        int end = type == TextColorTypeEnum.twoColorPink ? 0xFFE91E63 : 0xFFFF9800;
        // White fades to the type's box colour across the given bounds, and CLAMP holds the end
        // colours outside them.
        return new android.graphics.LinearGradient(left, top, right, bottom, Color.WHITE, end, android.graphics.Shader.TileMode.CLAMP);
    }

    /** The box behind the laid-out text, or null without one. */
    public Drawable getBackground(Layout layout) {
        // A box needs the rounded type and a non-null layout.
        if (backGroundType != BackGroundType.rounded || layout == null) {
            return null;
        }
        GradientDrawable box = new GradientDrawable();
        box.setColor(boxColor());
        // Corners are 8 dp here, against 6 dp for hashtag boxes.
        box.setCornerRadius(AndroidUtilities.dp(8));
        return box;
    }

    /** The box of a hashtag or mention. */
    public Drawable getHashtagBackground() {
        GradientDrawable box = new GradientDrawable();
        // Always returns a drawable; without the rounded type it is transparent rather than null,
        // unlike getBackground.
        box.setColor(backGroundType == BackGroundType.rounded ? boxColor() : Color.TRANSPARENT);
        box.setCornerRadius(AndroidUtilities.dp(6));
        return box;
    }
}
