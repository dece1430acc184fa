/*
 * Adds to the platform EditText a caption painted right after the end of the text's last line, in
 * captionPaint, whose colour comes from setHintColor and whose size is copied from the text size
 * at each draw. Menu actions such as cut or paste are reported to the delegate after the EditText
 * has applied them.
 */
package ir.cytatra.rghapp.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.EditText;

/**
 * The message field of a chat: an EditText that can show a caption at its end, tells its delegate
 * when a menu action (cut, paste…) changed the text, and takes its hint as text and colour.
 */
public class CaptionEditText extends EditText {
    public interface Delegate {
        void onTextChangeRequested();
    }

    private Delegate delegate;
    private String caption;
    private final Paint captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CaptionEditText(Context context) {
        super(context);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setCaption(String caption) {
        this.caption = caption;
        invalidate();
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Sets the platform hint, which keeps the EditText's own hint colour rather than the caption
     * colour.
     */
    public void setHintText(String text) {
        setHint(text);
    }

    /** The colour the caption is drawn in. */
    public void setHintColor(int color) {
        captionPaint.setColor(color);
        invalidate();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first so the delegate sees the text after the action; the delegate is told
        // for every menu item, whether or not it was handled.
        boolean result = super.onTextContextMenuItem(id);
        if (delegate != null) {
            delegate.onTextChangeRequested();
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for an empty field or before the text is laid out.
        if (caption != null && caption.length() > 0 && length() > 0 && getLayout() != null) {
            captionPaint.setTextSize(getTextSize());
            // The caption starts half a text size past the last line's end: a 300 px line, 20 px
            // left padding and 40 px text give x = 340, on that line's baseline plus the top
            // padding.
            float x = getLayout().getLineWidth(getLineCount() - 1) + getPaddingLeft() + getTextSize() / 2;
            canvas.drawText(caption, x, getLayout().getLineBaseline(getLineCount() - 1) + getPaddingTop(), captionPaint);
        }
    }
}
