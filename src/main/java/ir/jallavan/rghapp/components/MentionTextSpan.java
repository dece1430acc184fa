/*
 * An ObjectGuidSpan whose colour depends on its style and is applied over the base colour.
 */
package ir.jallavan.rghapp.components;

import android.text.TextPaint;

import ir.jallavan.rghapp.Theme;

/**
 * A mention written as text: the part of a message that names a user by guid. style 1 draws it for
 * an outgoing bubble, 2 on a dark background, 0 for an incoming bubble.
 */
public class MentionTextSpan extends ObjectGuidSpan {
    private final int style;

    public MentionTextSpan(String guid, int style) {
        super(guid);
        this.style = style;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // Style 1 switches to the outgoing link colour and style 2 to opaque white; any other
        // value keeps the base incoming colour, and the base's no-underline setting stays in every
        // case.
        if (style == 1) {
            paint.setColor(Theme.getColor("chat_messageLinkOut"));
        } else if (style == 2) {
            paint.setColor(0xffffffff);
        }
    }
}
