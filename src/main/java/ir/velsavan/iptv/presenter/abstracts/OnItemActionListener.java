/*
 * Single-method callback for row events, passing the holder that raised the event.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * Something happened on a row (its text changed, it lost focus...).
 */
public interface OnItemActionListener {
    void onItemAction(BaseItemPresenter.BaseViewHolder holder);
}
