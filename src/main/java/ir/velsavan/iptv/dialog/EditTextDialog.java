/*
 * Shows an input dialog built from a custom layout with a title, an EditText and confirm and
 * cancel views, and reports the result through OnInputListener. The constructor inflates the
 * layout and styles the field. It then attaches a TextWatcher that enables the confirm view only
 * while the trimmed text is non-empty, and sets the initial text afterwards so the watcher applies
 * that rule at once. Confirm passes the current text to onConfirm, while the cancel view and a
 * system cancel such as back press both call onCancel. onCreate focuses the field and asks for the
 * soft keyboard.
 */
package ir.velsavan.iptv.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.R;

public class EditTextDialog extends AlertDialog {
    private final EditText editText;
    private final TextView titleView;
    private OnInputListener listener;

    /**
     * text may be null, in which case the field starts empty. A null or empty hint falls back to a
     * fixed default hint. singleLine false lets the field wrap up to five lines, and onlyNumber
     * switches the keyboard to digits.
     */
    public EditTextDialog(final Context context, boolean singleLine, boolean onlyNumber, String text, String hint, String title, OnInputListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_edittext_picker_bot, null);
        titleView = view.findViewById(R.id.textView);
        titleView.setText(title);

        editText = (EditText) view.findViewById(R.id.editText);
        if (hint == null || hint.isEmpty())
            editText.setHint("اینجا بنویسید");
        else
            editText.setHint(hint);

        if (text != null)
            editText.setText(text);

        editText.setHintTextColor(0xff757575);
        editText.setTextColor(0xff212121);
        editText.setGravity(Gravity.RIGHT);
        if (!singleLine) {
            editText.setSingleLine(false);
            editText.setMaxLines(5);
        } else
            editText.setSingleLine(true);
        if (onlyNumber) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        final View positiveButton = view.findViewById(R.id.positive_button);
        final View negativeButton = view.findViewById(R.id.negative_button);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming first means whitespace-only input counts as empty: "  " gives length 0,
                // so the confirm view is disabled and dimmed to half opacity.
                if (AndroidUtilities.getTrimmedString(s.toString()).length() > 0) {
                    positiveButton.setEnabled(true);
                    positiveButton.setAlpha(1);
                } else {
                    positiveButton.setEnabled(false);
                    positiveButton.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Setting the text after the watcher is attached fires onTextChanged, so the confirm
        // view's enabled state matches the starting text; with null text it starts disabled.
        if (text != null)
            editText.setText(text);
        else
            editText.setText("");


        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditTextDialog.this.listener != null) {
                    EditTextDialog.this.listener.onCancel();
                }
                // dismiss() does not fire the OnCancelListener set below, so onCancel is reported
                // only once on this path.
                dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditTextDialog.this.listener != null) {
                    // Appending to "" turns the Editable into a String; the text is passed
                    // untrimmed, even though the enable check trims it.
                    EditTextDialog.this.listener.onConfirm(editText.getText() + "");
                }
                dismiss();
            }
        });


        // Handles cancellation that does not go through the views, such as back press, which never
        // reaches the negative view's handler.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (EditTextDialog.this.listener != null) {
                    EditTextDialog.this.listener.onCancel();
                }
            }
        });

        setView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editText.requestFocus();
        // SOFT_INPUT_STATE_VISIBLE shows the keyboard when the window gains focus, to match the
        // field focused just before.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void show() {
        super.show();
    }


    public interface OnInputListener {
        void onConfirm(String value);

        void onCancel();
    }
}
