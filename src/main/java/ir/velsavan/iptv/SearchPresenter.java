/*
 * Supplies a presenter whose view holder is a padded FrameLayout wrapping one single-line
 * EditText, with the search keyboard action and a search hint. createViewHolder builds new views
 * on each call and gives the EditText to the holder, so callers can attach listeners and read the
 * query. Nothing here binds items or reacts to the search action itself.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

/**
 * A search box row: one text field whose keyboard action is "search".
 */
public class SearchPresenter extends BaseItemPresenter<BaseItem, SearchPresenter.SearchViewHolder> {

    public SearchPresenter(Context context) {
        super(context);
    }

    /**
     * Keeps a direct reference to the EditText next to the base holder's view, so callers need not
     * look it up inside the layout.
     */
    public static class SearchViewHolder extends BaseItemPresenter.BaseViewHolder<BaseItem> {
        public EditText searchEditText;

        public SearchViewHolder(FrameLayout view, EditText searchEditText) {
            super(view);
            this.searchEditText = searchEditText;
        }
    }

    @Override
    public SearchViewHolder createViewHolder(ViewGroup parent) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EditText editText = new EditText(context);
        // Single-line input keeps Enter from adding a line break, which lets the keyboard offer
        // the search action set on the next line.
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint(R.string.misc_search_hint);
        int pad = AndroidUtilities.dp(8);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(editText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return new SearchViewHolder(layout, editText);
    }
}
