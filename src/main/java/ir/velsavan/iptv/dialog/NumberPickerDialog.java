/*
 * Shows a picker dialog with a title and reports the chosen value as a String through
 * OnValuePickedListener. One constructor picks an integer in a range; the other picks among given
 * strings by index and reports the displayed string. In both, the negative view only dismisses,
 * and the positive view notifies the listener before dismissing. Typing into the picker is
 * blocked, so values change only by scrolling.
 */
package ir.velsavan.iptv.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import ir.velsavan.iptv.R;

public class NumberPickerDialog extends AlertDialog {
    private final NumberPicker picker;
    private final TextView titleView;
    View negativeButton;
    View positiveButton;

    OnValuePickedListener listener;

    /**
     * current is clamped into the range: with min 1 and max 10, a current of 0 becomes 1 and 15
     * becomes 10. A null current skips setValue.
     */
    public NumberPickerDialog(Context context, int min, int max, Integer current, String title, OnValuePickedListener listener) {
        super(context);
        if (current != null && current < min)
            current = min;
        if (current != null && current > max)
            current = max;

        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_number_picker, null);
        picker = view.findViewById(R.id.numberPicker);
        picker.setMaxValue(max);
        picker.setMinValue(min);

        // After the clamping above, this check only filters out null.
        if (current != null && current >= min && current <= max)
            picker.setValue(current);

        // FOCUS_BLOCK_DESCENDANTS keeps the picker's inner text field from taking focus, so no
        // keyboard opens and values are chosen by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        titleView = (TextView) view.findViewById(R.id.textView);
        titleView.setText(title);

        positiveButton = view.findViewById(R.id.positive_button);
        negativeButton = view.findViewById(R.id.negative_button);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NumberPickerDialog.this.listener != null) {
                    // The int value is sent as its decimal string, for example 7 becomes "7".
                    NumberPickerDialog.this.listener.onValuePicked(picker.getValue() + "");
                }
                dismiss();
            }
        });


        setView(view);
    }

    /**
     * current is matched against list with equals; a null or unmatched current selects index 0.
     * For list {"A","B","C"} and current "B", the picker starts at index 1.
     */
    public NumberPickerDialog(Context context, String[] list, String current, String title, OnValuePickedListener listener) {
        super(context);
        int currentIndex = 0;
        if (current != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].equals(current)) {
                    currentIndex = i;
                    break;
                }
            }
        }

        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_number_picker, null);
        picker = view.findViewById(R.id.numberPicker);
        picker.setDisplayedValues(list);
        picker.setMinValue(0);
        // With an empty list the maximum is left unset.
        if (list.length > 0) {
            picker.setMaxValue(list.length - 1);
        }

        picker.setValue(currentIndex);

        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        titleView = (TextView) view.findViewById(R.id.textView);
        titleView.setText(title);

        positiveButton = view.findViewById(R.id.positive_button);
        negativeButton = view.findViewById(R.id.negative_button);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NumberPickerDialog.this.listener != null) {
                    // The index from getValue selects the displayed string, so the listener
                    // receives "B" rather than 1 in the example above.
                    NumberPickerDialog.this.listener.onValuePicked(picker.getDisplayedValues()[picker.getValue()] + "");
                }
                dismiss();
            }
        });


        setView(view);
    }

    public interface OnValuePickedListener {
        void onValuePicked(String value);
    }

}
