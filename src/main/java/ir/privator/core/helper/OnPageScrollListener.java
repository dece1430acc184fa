/*
 * Watches a linear list's scrolling and calls onLoadMore once the last visible item comes within
 * THRESHOLD positions of the end, numbering the requests 1, 2, 3 and so on. It remembers the item
 * count at the last request, so further scrolling does nothing until the adapter has grown.
 */
package ir.privator.core.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end, once per new page of items.
 */
public abstract class OnPageScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 5;
    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotal = 0;

    public OnPageScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int currentPage, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Example: 20 items, last visible 15, so 15 + 5 >= 20 fires page 1 with total 20; no
        // further call comes until the count exceeds 20.
        if (total > previousTotal && lastVisible + THRESHOLD >= total) {
            previousTotal = total;
            currentPage++;
            onLoadMore(currentPage, total);
        }
    }
}
