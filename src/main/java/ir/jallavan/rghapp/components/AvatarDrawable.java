/*
 * An oval ShapeDrawable filled with one of seven colours, picked from a guid's hash or a numeric
 * id, and grey when there is no guid. The id form also keeps the first letter of a name, which
 * draw centres over the oval in white. When there is no letter and drawPlaceholder is false, draw
 * skips everything. The small, chat and profile flags change nothing. Every setter that changes
 * the look invalidates the drawable so its host redraws.
 */
package ir.jallavan.rghapp.components;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import ir.velsavan.iptv.model.messenger.InChatMember;
import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * The round placeholder drawn where an avatar has no picture, in a colour that follows whose
 * avatar it stands for.
 */
public class AvatarDrawable extends ShapeDrawable {
    public AvatarDrawable() {
        super(new OvalShape());
        getPaint().setColor(0xffbdbdbd);
    }

    /** Whether it is drawn small; the placeholder looks the same at any size. */
    public void setSmall(boolean value) {
    }

    /** Whether it stands for a group, channel or service; the placeholder looks the same for any chat. */
    public void setChatMode(boolean value) {
    }

    /** Whether it is drawn in a profile's header; the placeholder looks the same anywhere. */
    public void setProfile(boolean value) {
    }

    /** The pressed colour of the action bar buttons over a header of the colour at this index. */
    public static int getButtonColor(int index) {
        // Keeps the colour's RGB and sets alpha to 0x33, so 0xffe56555 becomes 0x33e56555; the
        // index wraps modulo seven, so 9 picks the third colour.
        return (COLORS[index % COLORS.length] & 0x00ffffff) | 0x33000000;
    }

    /**
     * Shared by the fill and getButtonColor; every index into it is taken modulo its length.
     */
    private static final int[] COLORS = {0xffe56555, 0xfff28c48, 0xff8e85ee, 0xff76c84d, 0xff5fbed5, 0xff549cdd, 0xfff2749a};

    /** The placeholder of the user or chat with this guid. */
    public void setInfo(String guid) {
        // hashCode may be negative, so the remainder is made positive (−10 % 7 = −3, giving 3); a
        // given guid always gets the same colour, and null gives grey.
        getPaint().setColor(guid != null ? COLORS[Math.abs(guid.hashCode() % COLORS.length)] : 0xffbdbdbd);
        invalidateSelf();
    }

    public void setChatMember(InChatMember member) {
        setInfo(member != null ? member.member_guid : null);
    }

    public void setUser(UserObject2 user) {
        setInfo(user != null ? user.user_guid : null);
    }

    private String initial;
    private boolean drawPlaceholder = true;
    private final android.graphics.Paint textPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    /**
     * The placeholder of a name being typed: the colour of the id, and the first letter of the
     * name (first name, else last name) over it.
     */
    public void setInfo(int id, String firstName, String lastName, boolean isBroadcast) {
        // Same wrap as for a guid, so negative ids still pick one of the seven colours.
        getPaint().setColor(COLORS[Math.abs(id % COLORS.length)]);
        // A blank first name falls back to the trimmed last name, and two nulls give an empty
        // name, which means no letter.
        String name = firstName != null && !firstName.trim().isEmpty() ? firstName.trim() : lastName != null ? lastName.trim() : "";
        // The first code point is taken, not the first char, so a character outside the Basic
        // Multilingual Plane keeps both of its surrogates; it is uppercased in the default locale.
        initial = name.isEmpty() ? null : name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase();
        invalidateSelf();
    }

    /** Whether the round placeholder is drawn when there is no letter to show. */
    public void setDrawPlaceholder(boolean value) {
        drawPlaceholder = value;
        invalidateSelf();
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        if (initial == null && !drawPlaceholder) {
            return;
        }
        super.draw(canvas);
        if (initial != null) {
            android.graphics.Rect bounds = getBounds();
            textPaint.setColor(0xffffffff);
            textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
            // The letter is 40% of the drawable's height, so it scales with the bounds.
            textPaint.setTextSize(bounds.height() * 0.4f);
            // Ascent is negative, so this moves the baseline down by half the glyph height: ascent
            // −30 and descent 8 give centerY + 11.
            canvas.drawText(initial, bounds.exactCenterX(), bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
