/*
 * Wraps a single-line EditText whose search key submits the trimmed query. showSearch and
 * hideSearch only toggle visibility, and the bar starts hidden.
 */
package ir.privator.core.customview.searchview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A search bar laid over the toolbar: hidden until shown, it hands the typed query to its
 * listener when the keyboard's search key is pressed.
 */
public class SearchView extends LinearLayout {

    public interface OnQuerySubmitListener {
        void onQuerySubmit(String query);
    }

    public final EditText queryEditText;
    private OnQuerySubmitListener listener;

    public SearchView(Context context) {
        super(context);
        queryEditText = new EditText(context);
        queryEditText.setSingleLine(true);
        queryEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts the IME search action and also an Enter key event, so pressing Enter submits
            // too.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String query = queryEditText.getText().toString().trim();
                // Blank input, or no listener set, sends nothing and leaves the bar open, but the
                // event is still consumed by returning true.
                if (query.length() > 0 && listener != null) {
                    // Hides the bar before the listener runs, so a listener that calls showSearch
                    // again keeps it shown.
                    hideSearch();
                    listener.onQuerySubmit(query);
                }
                return true;
            }
            return false;
        });
        addView(queryEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    public void setOnQuerySubmitListener(OnQuerySubmitListener listener) {
        this.listener = listener;
    }

    public void showSearch(boolean animate) {
        setVisibility(View.VISIBLE);
        // Moves focus to the field each time the bar is shown. Text typed earlier is kept, since
        // hiding never clears it.
        queryEditText.requestFocus();
    }

    public void hideSearch() {
        setVisibility(View.GONE);
    }
}
