/*
 * Keeps the ListInput it is given, but its view is only a single TextView showing a dash. It sends
 * no request and shows no rows.
 */
package ir.velsavan.iptv.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.model.ListInput;

/**
 * A generic list screen for what its input names. Its rows come from list operations that the
 * stand-in server does not have yet, so it shows that the list is empty.
 */
public class ListFragment extends BaseFragment {
    private final ListInput input;

    public ListFragment(ListInput input) {
        this.input = input;
    }

    @Override
    public View createView(Context context) {
        TextView empty = new TextView(context);
        // The dash stands in the place where rows would go, as the screen's empty state.
        empty.setText("—");
        fragmentView = empty;
        return fragmentView;
    }
}
