/*
 * A CharacterStyle that carries a guid and draws its text in the incoming link colour without an
 * underline; MentionTextSpan recolours it after calling this.
 */
package ir.jallavan.rghapp.components;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import ir.jallavan.rghapp.Theme;

/**
 * Marks the name of a user or chat in a service message; guid names whom it shows.
 */
public class ObjectGuidSpan extends CharacterStyle {
    public final String guid;

    public ObjectGuidSpan(String guid) {
        this.guid = guid;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(Theme.getColor("chat_messageLinkIn"));
        paint.setUnderlineText(false);
    }
}
