/*
 * Builds its content in code in onCreate: a spinner above a scroll view that holds a vertical row
 * container, then starts the load. Rows exist only once the load's success callback runs; that
 * callback hides the spinner and appends one padded TextView per item. Only listInput, title and
 * listener are kept from the constructor.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.helper.ListLoader;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;

/**
 * A dialog under a title that loads the list listInput names (ListLoader) and shows one row per
 * item; a tapped row's item goes to the listener, which closes the dialog. A list that cannot be
 * loaded closes it. multiSelect and useNumbersAsValue are not used by this picker.
 */
public class ItemPickerDialog extends Dialog {
    private final ListInput listInput;
    private final String title;
    private final ItemSelectListener listener;
    private LinearLayout rows;
    private ProgressBar progressBar;

    public ItemPickerDialog(Activity activity, ListInput listInput, String title, boolean multiSelect, ItemSelectListener listener, boolean useNumbersAsValue) {
        super(activity);
        this.listInput = listInput;
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(getContext());
        // Centred, and shown until the first answer arrives.
        content.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The scroll view lets lists longer than the dialog be reached.
        ScrollView scrollView = new ScrollView(getContext());
        rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        content.addView(scrollView);
        setContentView(content);

        // The request starts from onCreate, so a dialog that is never shown never loads.
        new ListLoader().load(getContext(), listInput, new ListLoader.ListCallback() {
            @Override
            public void onSuccess(ArrayList<? extends BaseItem> items, GetListOutput getListOutput) {
                // GONE rather than INVISIBLE, so the rows take the spinner's place.
                progressBar.setVisibility(android.view.View.GONE);
                // An empty list leaves an empty area with no message.
                for (final BaseItem item : items) {
                    TextView row = new TextView(getContext());
                    row.setText(item.getTitle());
                    // 16dp at the sides and 12dp above and below, converted to pixels for the
                    // device's density.
                    row.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
                    // Each row captures its own item; this dialog itself does not dismiss on a
                    // tap.
                    row.setOnClickListener(v -> listener.onItemSelected(item));
                    rows.addView(row);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the dialog closes, and the listener is not called.
                dismiss();
            }
        });
    }
}
