/*
 * Builds one form row in code and tracks whether its text was edited. create stacks the title over
 * a horizontal line that holds the edit box, a hidden value text and, if asked, an arrow. A text
 * watcher on the edit box keeps currentText and changed in step with the initial value. The
 * clickable, editable and focusable flags are read only inside create, so they must be set before
 * it runs; changing them later does nothing to the built views. rootView, valueText and editText
 * stay null until create is called.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One field of the edit-profile form: its title over an edit box holding the value, or, for rows
 * that open another screen, a plain text. The row notes whether the user changed the value from
 * the one it was created with, and the text typed so far.
 */
public class ProfileRow {
    public View rootView;
    public TextView valueText;
    public EditText editText;
    /** True once the edit box holds another text than the row was created with. */
    public boolean changed;
    public String currentText = "";
    /** Set before create: the whole row takes taps. */
    public boolean clickable;
    /** Set before create: the value may be typed in. */
    public boolean editable = true;
    /** Set before create: the edit box may take the focus. */
    public boolean focusable = true;

    /** withArrow shows an arrow telling that a tap opens another screen. */
    public View create(Activity activity, String title, String value, boolean withArrow, View.OnClickListener listener) {
        // A null value counts as empty, so later edits are compared against "" and clearing the
        // box sets changed back to false.
        final String initial = value == null ? "" : value;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding follows screen density: at density 2, pad is 24 pixels, used on the sides, and
        // half of it, 12, on top and bottom.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        TextView titleText = new TextView(activity);
        titleText.setText(title);
        layout.addView(titleText);
        LinearLayout line = new LinearLayout(activity);
        editText = new EditText(activity);
        editText.setText(initial);
        editText.setEnabled(editable);
        // Focus is allowed only when the row is both focusable and editable, so a disabled box
        // never takes focus.
        editText.setFocusable(focusable && editable);
        // Width 0 with weight 1 splits the spare width between the edit box and valueText; while
        // valueText is GONE, the edit box takes all of it.
        line.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        valueText = new TextView(activity);
        valueText.setVisibility(View.GONE);
        line.addView(valueText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (withArrow) {
            TextView arrow = new TextView(activity);
            arrow.setText("‹");
            line.addView(arrow);
        }
        layout.addView(line);
        // Seeded here because the watcher fires only on later edits; without this an untouched row
        // would report "" as its text.
        currentText = initial;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                // changed is worked out again on every edit rather than set once, so typing the
                // original text back makes it false again.
                changed = !currentText.equals(initial);
            }
        });
        // The listener is attached only when clickable was set and a listener was given; otherwise
        // it is dropped.
        if (clickable && listener != null) {
            layout.setOnClickListener(listener);
        }
        rootView = layout;
        return layout;
    }
}
