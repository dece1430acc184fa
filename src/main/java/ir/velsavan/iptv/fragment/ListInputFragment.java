/*
 * A search tab that pages through the list named by listInput in a vertical RecyclerView.
 * PresenterFragment's loadItems fetches each page, and the adapter's callback asks for more.
 * loadInitialList empties the rows and starts again from the first page. A search runs the same
 * way and ignores its text.
 */
package ir.velsavan.iptv.fragment;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.presenter.MainPresenterSelector;
import ir.velsavan.iptv.presenter.adapter.MainAdapter;

/**
 * A search tab that shows the list of its tag (listInput), page by page. The tag lists take no
 * search text, so a search shows the list again from its first page.
 */
public class ListInputFragment extends PresenterFragment {
    /** The list is a tab of the search screen. */
    public boolean isSearchMode;

    /**
     * listInput is a field of PresenterFragment; loadItems reads it to know which list to fetch.
     */
    public ListInputFragment(ListInput listInput) {
        this.listInput = listInput;
    }

    @Override
    protected void init() {
        super.init();
        initWithVerticalLinearLayoutManager();
        // The adapter's callback ignores the position it is given and just calls loadItems again,
        // which is how the next page is asked for.
        mainAdapter = new MainAdapter(mContext, mainArrayList, MainPresenterSelector.getInstance(mContext), null, position -> loadItems());
        mainRecyclerView.setAdapter(mainAdapter);
    }

    public void loadInitialList() {
        // Clearing and notifying before loading makes the old rows vanish at once, so the reload
        // starts from an empty list.
        mainArrayList.clear();
        mainAdapter.notifyDataSetChanged();
        loadItems();
    }

    public void loadSearchResult(String query) {
        // The query is not used: every search shows the tag's list again from its start.
        loadInitialList();
    }
}
