/*
 * Base for MainAdapter items. MainAdapter uses the ordinal of getPresenterType as the view type,
 * so subclasses must return a non-null type.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * An item of a list shown through a PresenterSelector: it names the presenter that shows it.
 */
public class PresenterItem {
    public boolean presenterIsSelected;

    /**
     * Null for an item that no presenter shows.
     */
    public PresenterItemType getPresenterType() {
        return null;
    }
}
