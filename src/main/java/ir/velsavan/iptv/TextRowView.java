/*
 * Inflates a single text row. The plain and coloured entry points both funnel into
 * inflateSpannableRow, which sets the text, applies an optional colour resource and stores the
 * root and text views.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

public class TextRowView {

    public View rootView;
    public TextView textView;

    public View inflateTextRow(Activity context, String text) {
        // Passing 0 keeps the text colour from the layout.
        return inflateColoredTextRow(context, text, 0);
    }

    public View inflateColoredTextRow(Activity context, String text, int colorRes) {

        return inflateSpannableRow(context, new SpannableString(text), colorRes);
    }

    public View inflateSpannableRow(Activity context, SpannableString text, int colorRes) {
        View view = context.getLayoutInflater().inflate(R.layout.row_text_view, null);
        TextView textView = view.findViewById(R.id.textView);
        if (textView != null) {
            textView.setText(text);
            // 0 is never a valid resource id, so it serves as "no colour override". Any other
            // value is resolved as a colour resource id.
            if (colorRes != 0) {
                textView.setTextColor(context.getResources().getColor(colorRes));
            }
        }

        this.rootView = view;
        this.textView = textView;

        return view;
    }
}
