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
 * The app's dialog: a title, a message and buttons, or (style 3) a progress spinner alone.
 */
public class AlertDialog extends Dialog {
    private final int progressStyle;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;

    public AlertDialog(Context context, int progressStyle) {
        super(context);
        this.progressStyle = progressStyle;
    }

    public void setCanCancel(boolean value) {
        setCancelable(value);
        setCanceledOnTouchOutside(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = AndroidUtilities.dp(24);
        layout.setPadding(padding, padding, padding, padding);
        if (progressStyle == 3) {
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
        if (positiveText != null) {
            Button button = new Button(getContext());
            button.setId(android.R.id.button1);
            button.setText(positiveText);
            button.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            });
            layout.addView(button);
        }
        setContentView(layout);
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

        public AlertDialog create() {
            return dialog;
        }
    }
}
