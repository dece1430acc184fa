/*
 * Inflates row_card_view and keeps its root and inner LinearLayout, so callers can add card views
 * to that layout.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class CardRowView {
    public View rootView;
    public LinearLayout linearLayout;

    public View inflateCardView(Activity activity) {

        // With a null parent, the root's layout attributes from XML are not applied until the view
        // is added to a container.
        View view = activity.getLayoutInflater().inflate(R.layout.row_card_view, null);
        LinearLayout linearLayout = view.findViewById(R.id.linearLayout);

        this.rootView = view;
        this.linearLayout = linearLayout;

        return view;
    }


}
