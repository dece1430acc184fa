/*
 * Single-method callback; the holder gives access to both the row view and its item.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * Told of a tap (or a long press) on a row of a presenter list, with the row's holder.
 */
public interface PresenterClickListener {
    void onClick(BaseItemPresenter.BaseViewHolder holder);
}
