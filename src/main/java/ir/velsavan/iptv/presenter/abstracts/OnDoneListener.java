/*
 * Single-method callback receiving the finished row's holder, so its item is at hand.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * A row of a MainAdapter list is done with (e.g. its close button was tapped).
 */
public interface OnDoneListener {
    void onDone(AbstractPresenter.AbstractViewHolder holder);
}
