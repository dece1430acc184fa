/*
 * Builds or refills a tab cell holding one coloured title. inflateMatchCell inflates
 * match_cell_tab, while bindMatchCell reuses a root the caller passes in. Both store the found
 * TextView in the field.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class MatchTabCellView {

    public TextView textView;

    public MatchTabCellView() {
    }

    public View inflateMatchCell(Activity context, String title, int textColor) {

        // Inflated with no parent, so the caller has to add the returned view to a container
        // itself.
        View root = context.getLayoutInflater().inflate(R.layout.match_cell_tab, null);
        TextView textView = root.findViewById(R.id.textView);
        if (textView != null) {
            textView.setText(title);
            textView.setTextColor(textColor);
        }

        this.textView = textView;
        return root;
    }

    /**
     * A null root returns null at once and leaves the textView field pointing at whatever the last
     * call stored.
     */
    public View bindMatchCell(View root, String title, int textColor) {

        if (root == null) {
            return null;
        }
        TextView textView = root.findViewById(R.id.textView);
        if (textView != null) {
            textView.setText(title);
            textView.setTextColor(textColor);
        }

        this.textView = textView;
        return root;
    }

}
