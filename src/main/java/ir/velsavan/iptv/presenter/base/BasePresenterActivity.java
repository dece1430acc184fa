/*
 * Shared scaffolding for presenter screens: lifecycle hooks that subclasses fill in and call, plus
 * a paged loader. Paging keeps three pieces of state. loading blocks a second request, hasMore
 * stops requests after the last page, and generation marks as stale the replies for a list that
 * notifyItemsChanged discarded. The subclass must set adapter before notifyItemsChanged runs or a
 * page reply arrives.
 */
package ir.velsavan.iptv.presenter.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ItemListRequest;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.adapter.MainAdapter;

/**
 * An activity whose layout holds a content layout that the subclass fills with presenter rows
 * (findViews looks it up, initViews fills it, init sets the screen up), or a header and a list of
 * rows that load page by page from the panel list itemsTag names (loadDetails sets it up).
 */
public class BasePresenterActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;
    public ViewGroup contentLayout;
    public ViewGroup headerContainer;
    public RecyclerView recyclerView;
    public View progressView;
    public MainAdapter adapter;
    public ArrayList<PresenterItem> items = new ArrayList<>();
    public TagObject itemsTag;
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Bumped by notifyItemsChanged; a reply whose captured generation differs is dropped.
     */
    private int generation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
    }

    protected void findViews() {
        contentLayout = findViewById(R.id.contentLayout);
    }

    protected void initViews() {
        headerContainer = findViewById(R.id.headerContainer);
        recyclerView = findViewById(R.id.recyclerView);
        progressView = findViewById(R.id.progressBar);
    }

    protected void loadDetails() {
    }

    public void setSpanCount(int spanCount) {
        // Replaces the layout manager on each call, so initViews must already have found
        // recyclerView.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
    }

    /** itemsTag names another list: it is loaded again from its first page. */
    public void notifyItemsChanged() {
        // The list is cleared before notifying so the view does not bind stale positions. Bumping
        // generation and clearing loading let the first page request go out at once, even while an
        // old one is in flight.
        items.clear();
        hasMore = true;
        generation++;
        loading = false;
        adapter.notifyDataSetChanged();
        refreshAdapter();
    }

    /**
     * Loads the next page of itemsTag's list into items, unless a page is on its way or the list
     * has no more.
     */
    public void refreshAdapter() {
        if (loading || itemsTag == null || !hasMore) {
            return;
        }
        loading = true;
        final TagObject tag = itemsTag;
        final int gen = generation;
        ListInput input = new ListInput(tag);
        // Requests the range after what is loaded: with 20 items and a limit of 20, that is
        // first_index 20 and last_index 39.
        input.first_index = items.size();
        input.last_index = input.first_index + input.limit - 1;
        new ItemListRequest().load(this, input, (page, output) -> {
            // Returns before clearing loading, because notifyItemsChanged already reset that flag
            // for the new generation.
            if (gen != generation) {
                return;
            }
            loading = false;
            // itemsTag changed without notifyItemsChanged: the page is discarded, but loading is
            // freed so that a later call can load the new list.
            if (tag != itemsTag) {
                return;
            }
            items.addAll(page);
            if (output != null && output.total_count != null) {
                // total_count is a string parsed as an int; a total of 45 with 40 loaded leaves
                // hasMore true. A non-numeric value throws NumberFormatException.
                hasMore = items.size() < Integer.parseInt(output.total_count);
            } else {
                // Without a total, a short page marks the end: 12 items returned for a limit of 20
                // stops paging.
                hasMore = page.size() >= input.limit;
            }
            adapter.notifyDataSetChanged();
        });
    }

    protected void init() {
    }

    /**
     * Type 1 shows the screen as a dialog: as wide as the screen, as tall as its content.
     */
    public void setDialogType(int type) {
        // Any other type leaves the window as the theme lays it out.
        if (type == 1) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
