/*
 * Draws one text message as a rounded bubble that is sized in onMeasure and painted in onDraw.
 * setMessageObject stores the message, formats its time as HH:mm and asks for a new layout.
 * onMeasure then builds StaticLayouts for the author name, the quoted reply's name and text, and
 * the body, and stores the bubble rectangle; onDraw only reads those fields. The body text size
 * comes from Theme's shared message paint, so the name size and all widths follow it at each
 * measure. Before a measure with a message, nothing is drawn.
 */
package ir.jallavan.rghapp.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.messenger.objects.MessageObject;

/**
 * A text message as a chat shows it: a bubble (an outgoing one at the right, an incoming one at
 * the left) with the sender's name, the message it answers quoted (its sender and text), the text
 * in the message paint, so a new text size shows at the next layout, and the time.
 */
public class MessageCell extends View {
    private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint replyPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bubble bounds in view coordinates, set in onMeasure and read in onDraw, so they only hold
     * after a measure.
     */
    private final RectF bubble = new RectF();
    private MessageObject messageObject;
    /**
     * Rebuilt on every measure; the name and reply layouts stay null when the message has no
     * author name or no reply.
     */
    private StaticLayout nameLayout;
    private StaticLayout replyNameLayout;
    private StaticLayout replyTextLayout;
    private StaticLayout textLayout;
    private String timeText;

    public MessageCell(Context context) {
        super(context);
        // onMeasure and onDraw read Theme.messageTextPaint and Theme.paint without null checks, so
        // Theme is initialised here if it has not been yet.
        if (Theme.messageTextPaint == null) {
            Theme.initialize(context);
        }
        // The name paint only gets its typeface here; its size is set at each measure from the
        // message text size.
        namePaint.setTypeface(Typeface.DEFAULT_BOLD);
        replyPaint.setTextSize(AndroidUtilities.dp(14));
        timePaint.setTextSize(AndroidUtilities.dp(12));
    }

    public void setMessageObject(MessageObject messageObject) {
        this.messageObject = messageObject;
        Calendar time = Calendar.getInstance();
        // The stored time is in seconds and is scaled to milliseconds; hour and minute are read in
        // the device's default zone, and Locale.US keeps the digits Western.
        time.setTimeInMillis(messageObject.message.time * 1000);
        timeText = String.format(Locale.US, "%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        // the drawn text, as accessibility services read the cell
        setContentDescription(messageObject.displayText != null ? messageObject.displayText : messageObject.message.text);
        // The time and text change the bubble's width and height, so the cell must be measured
        // again.
        requestLayout();
    }

    private static StaticLayout layout(CharSequence text, TextPaint paint, int width) {
        // A null text becomes an empty layout, and the width is kept at least 1 because
        // StaticLayout rejects a negative width. For example, a view 80 dp wide gives maxWidth of
        // −10 dp, which is clamped to 1 px.
        return new StaticLayout(text == null ? "" : text, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    private static int height(StaticLayout layout) {
        // An absent layout counts as zero, so optional parts add nothing to the height sum.
        return layout == null ? 0 : layout.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no message bound, the cell takes zero height.
        if (messageObject == null) {
            setMeasuredDimension(width, 0);
            return;
        }
        TextPaint textPaint = Theme.messageTextPaint;
        // Text may use the width less 90 dp, which leaves room for the 2 × 10 dp padding, the 8 dp
        // side margin and a gap on the far side.
        int maxWidth = width - AndroidUtilities.dp(90);
        CharSequence text = messageObject.displayText != null ? messageObject.displayText : messageObject.message.text;
        // The width is the text's one-line width capped at maxWidth, so a short text gets a narrow
        // bubble and a long one wraps at maxWidth.
        int textWidth = (int) Math.ceil(Math.min(maxWidth, Layout.getDesiredWidth(text == null ? "" : text, textPaint)));
        // The content is at least the time's width plus 8 dp, so the time fits under even a
        // one-word text.
        int contentWidth = Math.max(textWidth, (int) timePaint.measureText(timeText) + AndroidUtilities.dp(8));
        // Cleared on each pass so that the parts of a previously bound message do not remain when
        // this one lacks them.
        nameLayout = null;
        replyNameLayout = null;
        replyTextLayout = null;
        // The name follows the body size: 16 px text gives a 14.4 px name.
        namePaint.setTextSize(textPaint.getTextSize() * 0.9f);
        if (!TextUtils.isEmpty(messageObject.authorName)) {
            // A long name widens the bubble only up to maxWidth; past that it is ellipsized below.
            contentWidth = Math.max(contentWidth, Math.min(maxWidth, (int) Math.ceil(namePaint.measureText(messageObject.authorName))));
        }
        MessageObject reply = messageObject.replyMessageObject;
        String replyName = null;
        if (reply != null) {
            // The quoted sender is the reply's author first name; without an author object it is
            // null, and it is drawn as empty.
            replyName = reply.message.auhtorAbsObject != null ? reply.message.auhtorAbsObject.first_name : null;
            // The extra 10 dp is the indent past the reply bar, so the quoted text is measured at
            // the width it will be drawn with.
            contentWidth = Math.max(contentWidth, Math.min(maxWidth, (int) Math.ceil(replyPaint.measureText(reply.message.text == null ? "" : reply.message.text)) + AndroidUtilities.dp(10)));
        }
        if (!TextUtils.isEmpty(messageObject.authorName)) {
            // The name is cut to a single line with an ellipsis at the content width.
            nameLayout = layout(TextUtils.ellipsize(messageObject.authorName, namePaint, contentWidth, TextUtils.TruncateAt.END), namePaint, contentWidth);
        }
        if (reply != null) {
            // Reply lines start 10 dp to the right of the content, so they get 10 dp less width.
            int replyWidth = contentWidth - AndroidUtilities.dp(10);
            replyNameLayout = layout(TextUtils.ellipsize(replyName == null ? "" : replyName, namePaint, replyWidth, TextUtils.TruncateAt.END), namePaint, replyWidth);
            replyTextLayout = layout(TextUtils.ellipsize(reply.message.text == null ? "" : reply.message.text, replyPaint, replyWidth, TextUtils.TruncateAt.END), replyPaint, replyWidth);
        }
        textLayout = layout(text, textPaint, contentWidth);
        int padding = AndroidUtilities.dp(10);
        // The height sum is name, reply block with a 6 dp gap, body, and a row for the time of its
        // text size plus 4 dp.
        int contentHeight = height(nameLayout) + (reply != null ? height(replyNameLayout) + height(replyTextLayout) + AndroidUtilities.dp(6) : 0)
                + height(textLayout) + (int) Math.ceil(timePaint.getTextSize()) + AndroidUtilities.dp(4);
        // Outgoing bubbles end 8 dp from the right edge and incoming ones start 8 dp from the
        // left. For example, width 1000, content 600, padding 30 and 8 dp = 24 give left = 1000 −
        // 600 − 60 − 24 = 316 and right = 976.
        float left = messageObject.message.out ? width - contentWidth - padding * 2 - AndroidUtilities.dp(8) : AndroidUtilities.dp(8);
        bubble.set(left, AndroidUtilities.dp(2), left + contentWidth + padding * 2, AndroidUtilities.dp(2) + contentHeight + padding * 2);
        // Another 2 dp below matches the 2 dp top inset, so neighbouring cells keep a 4 dp gap.
        setMeasuredDimension(width, (int) Math.ceil(bubble.bottom) + AndroidUtilities.dp(2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The body layout exists only after a measure with a message, so nothing is drawn before
        // that.
        if (messageObject == null || textLayout == null) {
            return;
        }
        // Theme.paint is shared, so its colour is set again on every draw.
        Theme.paint.setColor(Theme.getColor(messageObject.message.out ? "chat_outBubble" : "chat_inBubble"));
        canvas.drawRoundRect(bubble, AndroidUtilities.dp(8), AndroidUtilities.dp(8), Theme.paint);
        float x = bubble.left + AndroidUtilities.dp(10);
        float y = bubble.top + AndroidUtilities.dp(10);
        // One accent colours the sender name, the quoted name and the reply bar.
        int accent = Theme.getColor("chat_inReplyLine");
        namePaint.setColor(accent);
        if (nameLayout != null) {
            draw(canvas, nameLayout, x, y);
            y += nameLayout.getHeight();
        }
        if (replyNameLayout != null) {
            Theme.paint.setColor(accent);
            // replyTextLayout is never null here, because onMeasure always builds it together with
            // replyNameLayout.
            float replyHeight = replyNameLayout.getHeight() + replyTextLayout.getHeight();
            // The 2 dp bar starts 3 dp down and spans both quoted lines.
            canvas.drawRect(x, y + AndroidUtilities.dp(3), x + AndroidUtilities.dp(2), y + AndroidUtilities.dp(3) + replyHeight, Theme.paint);
            draw(canvas, replyNameLayout, x + AndroidUtilities.dp(10), y + AndroidUtilities.dp(3));
            replyPaint.setColor(Theme.getColor("windowBackgroundWhiteBlackText"));
            draw(canvas, replyTextLayout, x + AndroidUtilities.dp(10), y + AndroidUtilities.dp(3) + replyNameLayout.getHeight());
            // The advance equals the 6 dp added for the reply in onMeasure, so the body lands
            // inside the measured bubble.
            y += replyHeight + AndroidUtilities.dp(6);
        }
        // The body layout holds the shared message paint, so its colour must be set just before
        // drawing.
        Theme.messageTextPaint.setColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        draw(canvas, textLayout, x, y);
        timePaint.setColor(Theme.getColor("chat_messageTime"));
        // The time is right-aligned 10 dp inside the bubble, with its baseline at the bottom
        // padding, inside the row reserved for it.
        canvas.drawText(timeText, bubble.right - AndroidUtilities.dp(10) - timePaint.measureText(timeText),
                bubble.bottom - AndroidUtilities.dp(10), timePaint);
    }

    private static void draw(Canvas canvas, StaticLayout layout, float x, float y) {
        // A StaticLayout draws at the origin, so the canvas is moved and then restored to keep
        // later drawing unshifted.
        canvas.save();
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }
}
