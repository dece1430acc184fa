/*
 * Builds the whole layout in code: a vertical column with 24dp padding that holds the 16dp message
 * and a row of two buttons. The buttons are created with no text and no listeners.
 */
package ir.velsavan.iptv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * Asks whether to keep changes that are not saved yet: the question, and a confirm and a cancel
 * button whose texts and actions the screen sets.
 */
public class UnsavedChangesDialog extends Dialog {
    public final Button confirmButton;
    public final Button cancelButton;

    public UnsavedChangesDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = AndroidUtilities.dp(24);
        layout.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // END gravity pushes both buttons to the trailing edge.
        buttons.setGravity(Gravity.END);
        confirmButton = new Button(context);
        cancelButton = new Button(context);
        // Cancel is added first, so confirm ends up last, at the far end.
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        layout.addView(buttons);
        setContentView(layout);
    }
}
