package ir.jallavan.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * The app's dialog: a title, a message, a list of items and buttons; or a progress spinner,
 * with its message (style 1) or alone (style 3).
 */
public class AlertDialog extends Dialog {
    private final int progressStyle;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence[] items;
    private DialogInterface.OnClickListener itemsListener;
    private android.view.View customView;

    public AlertDialog(Context context, int progressStyle) {
        super(context);
        this.progressStyle = progressStyle;
    }

    public void setCanCancel(boolean value) {
        setCancelable(value);
        setCanceledOnTouchOutside(value);
    }

    public void setMessage(CharSequence value) {
        message = value;
    }

    /** Gives the dialog a button: BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            positiveText = text;
            positiveListener = listener;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            negativeText = text;
            negativeListener = listener;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = AndroidUtilities.dp(24);
        layout.setPadding(padding, padding, padding, padding);
        if (progressStyle == 1 || progressStyle == 3) {
            layout.setGravity(Gravity.CENTER);
            layout.addView(new ProgressBar(getContext()));
        }
        if (title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextSize(20);
            layout.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(getContext());
            messageView.setText(message);
            layout.addView(messageView);
        }
        if (customView != null) {
            layout.addView(customView);
        }
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                TextView itemView = new TextView(getContext());
                itemView.setText(items[i]);
                itemView.setTextSize(16);
                itemView.setPadding(0, AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12));
                int which = i;
                itemView.setOnClickListener(v -> {
                    if (itemsListener != null) {
                        itemsListener.onClick(this, which);
                    }
                    dismiss();
                });
                layout.addView(itemView);
            }
        }
        addButton(layout, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, android.R.id.button1);
        addButton(layout, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, android.R.id.button2);
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, CharSequence text, DialogInterface.OnClickListener listener, int which, int id) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
        layout.addView(button);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context, 0);
        }

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.positiveText = text;
            dialog.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.negativeText = text;
            dialog.negativeListener = listener;
            return this;
        }

        /**
         * A list of items; a tap on one tells the listener its index and closes the dialog.
         */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            dialog.items = items;
            dialog.itemsListener = listener;
            return this;
        }

        /** A view of the caller's own, shown below the message. */
        public Builder setView(android.view.View view) {
            dialog.customView = view;
            return this;
        }

        public AlertDialog create() {
            return dialog;
        }
    }
}
