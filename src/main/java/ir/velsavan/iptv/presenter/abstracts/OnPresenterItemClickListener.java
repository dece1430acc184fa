/*
 * MainAdapter calls it only once the tapped row's holder has an item bound.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * A row of a MainAdapter list was tapped.
 */
public interface OnPresenterItemClickListener {
    void onClick(AbstractPresenter.AbstractViewHolder holder);
}
