/*
 * Shows a title and a message in a custom AlertDialog layout with OK and cancel buttons. The OK
 * button closes the dialog. Both buttons are public final fields, so callers can set their own
 * listeners or change their visibility.
 */
package ir.velsavan.iptv.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.velsavan.iptv.R;

public class MessageDialog extends AlertDialog {
    public final Button okButton;
    public final Button cancelButton;

    /**
     * The layout is inflated without a parent and attached with setView, so all view setup is done
     * before the dialog is shown.
     */
    public MessageDialog(final Context context, String title, String messageText) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_textview_bot, null);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(title);
        TextView textViewMessage = view.findViewById(R.id.textViewMessage);
        textViewMessage.setText(messageText);
        okButton = view.findViewById(R.id.positive_button);
        cancelButton = view.findViewById(R.id.negative_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Attaching the inflated view last means both buttons are already wired when the dialog
        // displays it.
        setView(view);
    }

    /** A question without a title; cancelButton shows too. */
    public MessageDialog(Context context, String messageText) {
        this(context, "", messageText);
        cancelButton.setVisibility(View.VISIBLE);
    }
}
