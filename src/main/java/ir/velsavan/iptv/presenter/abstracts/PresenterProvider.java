/*
 * Single-method lookup from an item type to a BaseItemPresenter, possibly null.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * Gives the presenter that shows the items of a type; null for a type it has none for.
 */
public interface PresenterProvider {
    BaseItemPresenter getPresenter(PresenterItemType type);
}
