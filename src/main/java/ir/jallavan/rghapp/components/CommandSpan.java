/*
 * A LinkSpan that colours a bot command by bubble direction and drops the underline after
 * LinkSpan's own styling is applied.
 */
package ir.jallavan.rghapp.components;

import android.text.TextPaint;

import ir.jallavan.rghapp.Theme;

/**
 * A bot command in a message's text. style 1 draws it for an outgoing bubble, 0 for an incoming one.
 */
public class CommandSpan extends LinkSpan {
    private final int style;

    public CommandSpan(String command, int style) {
        super(command);
        this.style = style;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // Style 1 uses the outgoing link colour, and any other value uses the incoming one.
        paint.setColor(Theme.getColor(style == 1 ? "chat_messageLinkOut" : "chat_messageLinkIn"));
        paint.setUnderlineText(false);
    }
}
