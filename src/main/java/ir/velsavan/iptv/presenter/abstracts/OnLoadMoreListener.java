/*
 * MainAdapter passes its current size, which is the next page's start index.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * The last row of a MainAdapter list was shown; itemCount rows are in it.
 */
public interface OnLoadMoreListener {
    void loadMore(int itemCount);
}
