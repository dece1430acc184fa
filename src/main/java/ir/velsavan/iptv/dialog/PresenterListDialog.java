/*
 * onCreate inflates the subclass layout and binds the recycler, empty, loading, container and
 * title-bar views by fixed ids. After that the subclass picks a layout manager, sets adapter on
 * items, and calls titleBar.init before adding title views. loadNextPage copies listInput's items
 * once, refreshes the adapter and the loading and empty views, then calls listCallback.
 */
package ir.velsavan.iptv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ListLoader;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.adapter.BaseAdapter;

/**
 * A full-screen dialog with a title bar, a fixed area (container) above a list and the list's
 * empty and loading views. A subclass names its layout, sets the adapter on items and asks for
 * pages with loadNextPage: a list given whole (listInput's items) comes as one page.
 */
public abstract class PresenterListDialog extends Dialog {
    public ListInput listInput;
    public ArrayList<BaseItem> items = new ArrayList<>();
    public BaseAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;
    public View loadingView;
    public LinearLayout container;
    public TitleBar titleBar = new TitleBar();
    public ListLoader.ListCallback listCallback;
    /** Pages loaded so far; the next page's start id; whether a page is on its way. */
    public int page;
    public String pendingCursor;
    public boolean loading;
    public boolean hasResults;

    public PresenterListDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must hold every id looked up below; a missing one leaves its field null, and
        // later calls on that field throw.
        setContentView(getLayoutId());
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        loadingView = findViewById(R.id.progressBar);
        container = findViewById(R.id.container);
        // titleBar.init uses this rootLayout, so it can run only after onCreate.
        titleBar.rootLayout = findViewById(R.id.titleBarLayout);
    }

    public void setupLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setupGridLayout(int columns) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
    }

    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void showEmptyView() {
        loadingView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** A list that could not be loaded shows the empty view too. */
    public void showErrorView() {
        showEmptyView();
    }

    /** Loads the next page of listInput's list into items, then tells listCallback. */
    public void loadNextPage() {
        // Returns at once when there is no input, when the input is not an array, or when a page
        // is already loaded. A second call therefore never adds the items twice.
        if (listInput == null || listInput.itemType != ListInput.ItemType.array || page > 0) return;
        page++;
        items.addAll(listInput.items);
        // adapter must be set by now, because it is used here without a null check.
        adapter.notifyDataSetChanged();
        hasResults = true;
        loading = false;
        showLoading(false);
        // An empty list shows the empty view; a filled list leaves that view's visibility as the
        // layout set it.
        if (items.isEmpty()) showEmptyView();
        // Hands listCallback the whole items list, with null as the second argument.
        if (listCallback != null) listCallback.onSuccess(items, null);
    }

    /**
     * The title bar: views added at its start, then at its end, in a row (viewsLayout) made by
     * init.
     */
    public static class TitleBar {
        public LinearLayout rootLayout;
        public LinearLayout viewsLayout;
        private View spacer;

        /**
         * Builds a horizontal row that fills rootLayout and holds one spacer of zero width and
         * weight 1, which takes all leftover width. Call it once, before adding any views.
         */
        public void init() {
            viewsLayout = new LinearLayout(rootLayout.getContext());
            viewsLayout.setOrientation(LinearLayout.HORIZONTAL);
            spacer = new View(rootLayout.getContext());
            viewsLayout.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));
            rootLayout.addView(viewsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void addStartView(View view) {
            // Inserts just before the spacer, so start views keep call order: adding A then B
            // gives A, B, spacer.
            viewsLayout.addView(view, viewsLayout.indexOfChild(spacer));
        }

        public void addEndView(View view) {
            // Appends after the spacer, so end views sit at the far end in call order.
            viewsLayout.addView(view);
        }
    }
}
