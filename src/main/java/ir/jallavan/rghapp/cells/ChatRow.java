/*
 * An empty FrameLayout row with only the context constructor; it adds no children and no drawing
 * of its own.
 */
package ir.jallavan.rghapp.cells;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The row of a chat's message list that draws one message. MessageObject only names it.
 */
public class ChatRow extends FrameLayout {
    public ChatRow(Context context) {
        super(context);
    }
}
