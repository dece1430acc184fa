/*
 * Keeps the app's current colours in a map keyed by name. The map is seeded at class load, and the
 * seeded copy is kept as the defaults. A ThemeInfo holds only its overrides, and applyTheme
 * rebuilds the live map as the defaults plus the theme's overrides. getColor reads that live map.
 * Paints and drawables take their colours at the moment they are made, so applyTheme recolours
 * only messageTextPaint. Static initialisers run in text order, so the defaults copy is taken
 * after the seeding block, and the theme list is built after that.
 */
package ir.jallavan.rghapp;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

/**
 * The app's colours, each named by a key, and the paints and drawables built from them.
 */
public class Theme {
    /**
     * This live map changes only inside applyTheme. A key missing from it reads as defaultColor.
     */
    private static final HashMap<String, Integer> colors = new HashMap<>();
    /** A key with no colour of its own draws in this one. */
    private static final int defaultColor = 0xff000000;

    static {
        // Every key seeded here also lands in defaultColors, the copy made further down. A key
        // added here therefore becomes the fallback for every theme that does not override it.
        colors.put("windowBackgroundWhite", 0xffffffff);
        colors.put("windowBackgroundGray", 0xfff0f0f0);
        colors.put("windowBackgroundGrayShadow", 0xff000000);
        colors.put("windowBackgroundWhiteBlackText", 0xff222222);
        colors.put("windowBackgroundWhiteGrayText2", 0xff8a8a8a);
        colors.put("windowBackgroundWhiteGrayText4", 0xff808080);
        colors.put("windowBackgroundWhiteValueText", 0xff3a8ccf);
        colors.put("windowBackgroundWhiteBlueHeader", 0xff3e88c3);
        colors.put("windowBackgroundWhiteHintText", 0xffa8a8a8);
        colors.put("actionBarDefault", 0xff527da3);
        colors.put("actionBarDefaultTitle", 0xffffffff);
        colors.put("actionBarDefaultIcon", 0xffffffff);
        colors.put("divider", 0xffd9d9d9);
        colors.put("emptyListPlaceholder", 0xff959595);
        colors.put("windowBackgroundWhiteGrayText", 0xff838c96);
        colors.put("windowBackgroundWhiteBlueText", 0xff3a8ccf);
        colors.put("stickers_menu", 0xffb6bdc5);
        colors.put("stickers_menuSelector", 0x2f000000);
        colors.put("listSelector", 0x0f000000);
        colors.put("windowBackgroundWhiteRedText4", 0xffcf3030);
        colors.put("windowBackgroundWhiteRedText5", 0xffed3939);
        colors.put("dialogBackground", 0xffffffff);
        colors.put("dialogBackgroundGray", 0xfff2f2f2);
        colors.put("dialogTextBlack", 0xff222222);
        colors.put("dialogButtonSelector", 0x0f000000);
        colors.put("dialogShadowLine", 0x12000000);
        colors.put("dialogScrollGlow", 0xfff5f6f7);
        colors.put("key_sheet_scrollUp", 0xffe1e4e8);
        colors.put("graySection", 0xfff5f5f5);
        colors.put("key_graySectionText", 0xff82868a);
        colors.put("player_actionBarSubtitle", 0xff8a8a8a);
        colors.put("rubinoBlackColor", 0xff262626);
        colors.put("rubinoGrayColor", 0xff8e8e8e);
        colors.put("rubinoMentionColor", 0xff003569);
        colors.put("rubinoFollowingBorderColor", 0xffdbdbdb);
        colors.put("windowBackgroundWhiteInputField", 0xffdbdbdb);
        colors.put("windowBackgroundWhiteInputFieldActivated", 0xff37a9f0);
        colors.put("chat_messageLinkIn", 0xff2678b6);
        colors.put("chat_messageLinkOut", 0xff3f8f2f);
        colors.put("chat_inBubble", 0xffffffff);
        colors.put("chat_outBubble", 0xffefffde);
        colors.put("chat_inReplyLine", 0xff5793c2);
        colors.put("chat_messageTime", 0xff8d9aa3);
        colors.put("chat_wallpaper", 0xffd6e4ed);
    }

    /** A colour theme: its name and the colours it gives keys in place of the default ones. */
    public static class ThemeInfo {
        public final String name;
        /**
         * Only the keys this theme changes are stored here. Every other key falls back to the
         * defaults.
         */
        final HashMap<String, Integer> colors = new HashMap<>();

        ThemeInfo(String name) {
            this.name = name;
        }

        /** The colour the theme gives the key. */
        public int getColor(String key) {
            Integer color = colors.get(key);
            // The lookup goes from theme override to default colour to defaultColor, and does not
            // depend on which theme is applied. So getColor on the night theme can be called while
            // the first theme is showing.
            return color != null ? color : defaultColors.getOrDefault(key, defaultColor);
        }
    }

    /** The default colours, as the theme "روشن" has them. */
    private static final HashMap<String, Integer> defaultColors = new HashMap<>(colors);
    /** The themes to choose from: the default one and a dark one for the night. */
    public static final java.util.ArrayList<ThemeInfo> themes = new java.util.ArrayList<>();
    /** The theme chosen by hand; auto night mode does not change it. */
    private static ThemeInfo currentTheme;

    static {
        // The first theme starts as current without going through applyTheme. It has no overrides,
        // so the seeded map already matches it.
        themes.add(currentTheme = new ThemeInfo("روشن"));
        ThemeInfo night = new ThemeInfo("تیره");
        // The night theme overrides only these keys. Keys such as divider or listSelector keep
        // their default colours in it.
        night.colors.put("windowBackgroundWhite", 0xff1f2c36);
        night.colors.put("windowBackgroundGray", 0xff151e27);
        night.colors.put("windowBackgroundWhiteBlackText", 0xfff5f5f5);
        night.colors.put("windowBackgroundWhiteValueText", 0xff59a9e3);
        night.colors.put("windowBackgroundWhiteBlueHeader", 0xff59a9e3);
        night.colors.put("actionBarDefault", 0xff212d3b);
        night.colors.put("dialogBackground", 0xff1f2c36);
        night.colors.put("dialogTextBlack", 0xfff5f5f5);
        night.colors.put("chat_inBubble", 0xff1f2c36);
        night.colors.put("chat_outBubble", 0xff3d6a97);
        night.colors.put("chat_wallpaper", 0xff0e1621);
        themes.add(night);
    }

    public static ThemeInfo getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Gives the keys the theme's colours. A theme applied by auto night mode (nightTheme) leaves
     * the chosen theme as it is; save keeps the appearance with it (saveTheme).
     */
    public static void applyTheme(ThemeInfo theme, boolean save, boolean nightTheme) {
        // Clearing and then loading the defaults before the overrides means a key changed by the
        // previous theme returns to its default. For example, switching from the night theme back
        // to the first one restores the seeded windowBackgroundWhite.
        colors.clear();
        colors.putAll(defaultColors);
        colors.putAll(theme.colors);
        // A night-mode apply changes the colours but not getCurrentTheme, which still reports the
        // theme chosen by hand.
        if (!nightTheme) {
            currentTheme = theme;
        }
        // messageTextPaint stays null until initialize runs. It is the only paint kept in step
        // with the theme here, and dividerPaint and the drawables keep the colours they were built
        // with.
        if (messageTextPaint != null) {
            messageTextPaint.setColor(getColor("windowBackgroundWhiteBlackText"));
        }
        if (save) {
            // Saving goes through saveTheme, which only re-reads the stored font size for the
            // message paint.
            saveTheme();
        }
    }

    /**
     * Brings the theme's paints in line with the stored appearance settings: the message text
     * takes the stored size.
     */
    public static void saveTheme() {
        if (messageTextPaint != null) {
            // The stored font size is read as dp and replaces the 16 dp that initialize set.
            messageTextPaint.setTextSize(ir.jallavan.messenger.AndroidUtilities.dp(
                    ir.ralbefen.messenger.manager.MessengerPreferences.getInstance().getAppearanceSettings().android_font_size));
        }
    }

    /**
     * The chat background the appearance settings keep: its colour, or its picture once fetched
     * to the device (null till then); the theme's own colour when none is chosen.
     */
    public static Drawable getWallpaper() {
        ir.velsavan.iptv.model.messenger.ChatBackGroundObject background =
                ir.ralbefen.messenger.manager.MessengerPreferences.getInstance().getAppearanceSettings().chat_background;
        // With no stored background or background type, the chat background follows the theme's
        // chat_wallpaper colour, which changes with applyTheme.
        if (background == null || background.chat_background_type == null) {
            return new android.graphics.drawable.ColorDrawable(getColor("chat_wallpaper"));
        }
        if (background.chat_background_type == ir.velsavan.iptv.model.messenger.ChatBackGroundObject.BackGroundTypeEnum.Color) {
            // A colour background with no colour set gives null rather than the theme colour.
            return background.chat_background_color != null ? new android.graphics.drawable.ColorDrawable(background.chat_background_color.getColor()) : null;
        }
        // Any type other than Color is treated as a picture. If the picture record or its main
        // entry is missing, the result is null.
        if (background.chat_background_wallpaper == null || background.chat_background_wallpaper.main == null) {
            return null;
        }
        java.io.File file = background.chat_background_wallpaper.main.getDownloadedFile();
        // The picture is decoded at full size on the calling thread every time this runs. If the
        // file has not been fetched yet, the result is null.
        android.graphics.Bitmap bitmap = file.exists() ? android.graphics.BitmapFactory.decodeFile(file.getPath()) : null;
        return bitmap != null ? new android.graphics.drawable.BitmapDrawable(android.content.res.Resources.getSystem(), bitmap) : null;
    }

    /** A new background shows at once: no change of it is animated. */
    public static boolean isWallpaperAnimating() {
        return false;
    }

    /**
     * Its colour is set from the divider key once, at class load, in a static block further down,
     * and applyTheme does not update it.
     */
    public static final Paint dividerPaint = new Paint();
    /** The two colours of the verified badge. */
    public static final int verifiedStartColor = 0xff4fc3f7;
    public static final int verifiedEndColor = 0xff1e88e5;
    /** A paint for one-off drawing; set its colour before each use. */
    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The shadow above a chat's message bar, and the bar's background. */
    public static final GradientDrawable composeShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x12000000, 0x00000000});
    /**
     * Its colour is fixed in the next block and is not taken from a theme key, so it does not
     * change with the theme.
     */
    public static final Paint composeBackgroundPaint = new Paint();

    static {
        // The shadow is 3 px times the system density, rounded up. For example, a density of 2.75
        // gives 8.25, which becomes 9 px. The width stays 0, so the shadow takes the width of
        // whatever bounds it is drawn in.
        composeShadowDrawable.setSize(0, (int) Math.ceil(3 * android.content.res.Resources.getSystem().getDisplayMetrics().density));
        composeBackgroundPaint.setColor(0xffffffff);
    }

    /** A rectangle of the colour with corners of the radius (px). */
    public static Drawable createRoundRectDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is used as given, in pixels, and is not converted from dp.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** The picture tinted in color, and in pressedColor while pressed. */
    public static Drawable createSelectorDrawable(Context context, int resId, int color, int pressedColor) {
        // Each state gets its own mutated copy, so the two tints do not overwrite each other or
        // other users of the same resource.
        Drawable normal = ContextCompat.getDrawable(context, resId).mutate();
        normal.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        Drawable pressed = ContextCompat.getDrawable(context, resId).mutate();
        pressed.setColorFilter(new PorterDuffColorFilter(pressedColor, PorterDuff.Mode.MULTIPLY));
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first matching state, and the empty set matches every state.
        // The pressed entry must therefore come first, or it would never show.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    /** Paints of a message's text and of its inline keyboard's labels; made by initialize. */
    public static android.text.TextPaint messageTextPaint;
    public static android.text.TextPaint buttonTextPaint;

    /** Makes the chat paints, sized for the context's screen. */
    public static void initialize(Context context) {
        // Sizes are scaled by the context's density. With a density of 2, the message text is 32
        // px and the button text is 30 px.
        float density = context.getResources().getDisplayMetrics().density;
        messageTextPaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
        messageTextPaint.setTextSize(16 * density);
        // The text colour comes from the live map when this runs. After that, applyTheme keeps it
        // current, but buttonTextPaint keeps no colour of its own.
        messageTextPaint.setColor(getColor("windowBackgroundWhiteBlackText"));
        buttonTextPaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
        buttonTextPaint.setTextSize(15 * density);
        buttonTextPaint.setTypeface(getBoldTypeface());
    }

    static {
        // This runs at class load, after dividerPaint is created above, so it uses the colours
        // seeded at that time.
        dividerPaint.setColor(getColor("divider"));
        dividerPaint.setStrokeWidth(1);
    }

    /** The app's text typeface. */
    public static android.graphics.Typeface getTypeface() {
        return android.graphics.Typeface.DEFAULT;
    }

    /** The colour of text on the action bar. */
    public static int getDefaultTextColor() {
        return getColor("actionBarDefaultTitle");
    }

    public static android.graphics.Typeface getBoldTypeface() {
        return android.graphics.Typeface.DEFAULT_BOLD;
    }

    public static int getColor(String key) {
        Integer color = colors.get(key);
        // An unknown or misspelled key silently draws in defaultColor instead of failing.
        return color != null ? color : defaultColor;
    }

    /**
     * The drawable, tinted with the colour of the key.
     */
    public static Drawable getThemedDrawable(Context context, int resId, String colorKey) {
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(getColor(colorKey), PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    /**
     * A text field's background: a line under it, thicker and in the active colour while it has
     * focus. (The alert form, which no screen asks for, looks the same.)
     */
    public static Drawable createEditTextDrawable(Context context, boolean alert) {
        StateListDrawable drawable = new StateListDrawable();
        // The focused entry must come before the catch-all empty state. Focus gives a 2 dp line in
        // the active colour, and otherwise the line is 1 dp.
        drawable.addState(new int[]{android.R.attr.state_focused}, underline(getColor("windowBackgroundWhiteInputFieldActivated"), 2));
        drawable.addState(new int[]{}, underline(getColor("windowBackgroundWhiteInputField"), 1));
        return drawable;
    }

    private static Drawable underline(int color, int heightDp) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(color);
        // The line is the only layer, pinned to the bottom with its height set in dp. The rest of
        // the bounds stays empty, so only a strip under the field is drawn.
        LayerDrawable layer = new LayerDrawable(new Drawable[]{line});
        layer.setLayerGravity(0, android.view.Gravity.BOTTOM);
        layer.setLayerHeight(0, ir.jallavan.messenger.AndroidUtilities.dp(heightDp));
        return layer;
    }

    /** A circle of the colour, of the pressed colour while pressed. */
    public static Drawable createSimpleSelectorCircleDrawable(int size, int color, int pressedColor) {
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        // The size is in pixels and sets the intrinsic size of both circles.
        normal.setSize(size, size);
        normal.setColor(color);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setSize(size, size);
        pressed.setColor(pressedColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /** The shadow over a bar at the bottom of a screen, and the bar's background. */
    public static final GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x12000000, 0x00000000});
    public static final Paint backgroundPaint = new Paint();

    /** The verified badge: a blue circle, and the white tick drawn over it. */
    public static final Drawable verifiedDrawable = verifiedCircle();
    public static final Drawable verifiedCheckDrawable = verifiedTick();

    private static Drawable verifiedCircle() {
        // The circle's gradient runs from the start colour at the top to the end colour at the
        // bottom. It is 16 dp across, the same as the tick, so the two line up when drawn over
        // each other.
        GradientDrawable circle = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{verifiedStartColor, verifiedEndColor});
        circle.setShape(GradientDrawable.OVAL);
        circle.setSize(ir.jallavan.messenger.AndroidUtilities.dp(16), ir.jallavan.messenger.AndroidUtilities.dp(16));
        return circle;
    }

    private static Drawable verifiedTick() {
        android.graphics.Path path = new android.graphics.Path();
        // The points are in a 16 by 16 box, and PathShape stretches that box to the drawable's
        // bounds. The stroke is scaled along with it.
        path.moveTo(4, 8);
        path.lineTo(7, 11);
        path.lineTo(12, 5);
        android.graphics.drawable.ShapeDrawable tick = new android.graphics.drawable.ShapeDrawable(new android.graphics.drawable.shapes.PathShape(path, 16, 16));
        tick.getPaint().setColor(0xffffffff);
        tick.getPaint().setStyle(Paint.Style.STROKE);
        tick.getPaint().setStrokeWidth(2);
        // The intrinsic size matches the circle's 16 dp, so the tick lines up with the circle when
        // both use their own size.
        tick.setIntrinsicWidth(ir.jallavan.messenger.AndroidUtilities.dp(16));
        tick.setIntrinsicHeight(ir.jallavan.messenger.AndroidUtilities.dp(16));
        return tick;
    }

    /** A background that shows the colour while pressed. */
    public static Drawable getSelectorDrawable(int color) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new android.graphics.drawable.ColorDrawable(color));
        // When not pressed, the background is transparent, so the row's own background shows
        // through.
        drawable.addState(new int[]{}, new android.graphics.drawable.ColorDrawable(0));
        return drawable;
    }

    /** The stored appearance (the chat background) changed: screens showing it redraw. */
    public static void refreshAppearance() {
        // The didSetNewWallpaper notification is posted through postNotificationNameOnUIThread.
        // Screens that listen then call getWallpaper again.
        ir.jallavan.messenger.NotificationCenter.getInstance().postNotificationNameOnUIThread(ir.jallavan.messenger.NotificationCenter.didSetNewWallpaper);
    }

    /** A row's background that darkens while pressed; the alert form looks the same. */
    public static Drawable createSelectorDrawable(boolean alert) {
        // The listSelector colour is read at call time, so a selector made after applyTheme uses
        // the new theme. The alert argument makes no difference.
        return getSelectorDrawable(getColor("listSelector"));
    }
}
