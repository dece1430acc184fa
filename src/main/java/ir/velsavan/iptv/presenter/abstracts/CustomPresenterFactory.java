/*
 * Lets one list supply presenters keyed by its raw view type integer.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * A list's own presenters, asked before the shared ones, by view type (a PresenterItemType
 * ordinal); null where it has none.
 */
public interface CustomPresenterFactory {
    BaseItemPresenter getPresenter(int type);
}
