/*
 * MainAdapter calls it on every create and bind, without a null check.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * Picks the presenter for each kind of item of a MainAdapter list.
 */
public interface PresenterSelector {
    AbstractPresenter getPresenter(PresenterItemType type);
}
