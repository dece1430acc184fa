/*
 * Single-method callback for paging; the caller chooses the start position.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * Asked for the next page when a list's last row is shown; position is where it starts.
 */
public interface LoadMoreListener {
    void onLoadMore(int position);
}
