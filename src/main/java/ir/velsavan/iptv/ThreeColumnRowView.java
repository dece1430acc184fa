/*
 * Inflates three_linear_row and places up to three given views into its three LinearLayout
 * columns, left to right, keeping the root and each column in fields.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class ThreeColumnRowView {

    public View rootView;
    public LinearLayout leftColumn, middleColumn, rightColumn;

    public View inflateThreeColumns(Activity context, View leftRowView, View middleRowView, View rightRowView) {

        View view = context.getLayoutInflater().inflate(R.layout.three_linear_row, null);
        LinearLayout linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.linearLayout2);
        LinearLayout linearLayout3 = (LinearLayout) view.findViewById(R.id.linearLayout3);

        // A null argument leaves that column empty. A non-null view must not already have a
        // parent, or addView throws IllegalStateException.
        if (leftRowView != null) {
            linearLayout1.addView(leftRowView);
        }
        if (middleRowView != null) {
            linearLayout2.addView(middleRowView);
        }
        if (rightRowView != null) {
            linearLayout3.addView(rightRowView);
        }

        // The columns are stored even when empty, so callers can add views to them later.
        rootView = view;
        leftColumn = linearLayout1;
        middleColumn = linearLayout2;
        rightColumn = linearLayout3;

        return view;
    }
}
