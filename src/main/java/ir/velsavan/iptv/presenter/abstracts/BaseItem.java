/*
 * Default behaviour for list items: no presenter type, an identity-based key, an empty title, and
 * a search name taken from the title. getPresenterItemTypeInt and getSearchAbleName build on the
 * overridable getters, so subclasses override only what they need.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * An item of a presenter list. Subclasses name their presenter and, where they have them, an id
 * and a title.
 */
public class BaseItem {
    /** Set by the adapter on each bind. */
    public boolean presenterIsSelected;
    public int presenterPosition;

    /**
     * Null for a plain item, which no presenter shows.
     */
    public PresenterItemType getPresenterType() {
        return null;
    }

    /**
     * The presenter type's ordinal, or -1 without one.
     */
    public int getPresenterItemTypeInt() {
        PresenterItemType type = getPresenterType();
        // For example, an item returning searchTab gives 4, its place among the PresenterItemType
        // constants.
        return type != null ? type.ordinal() : -1;
    }

    /**
     * Keys the item among selected items; by default each item object is its own key.
     */
    public String getIdentitySrting() {
        return "" + System.identityHashCode(this);
    }

    public String getTitle() {
        return "";
    }

    /**
     * What a search of the list compares with; by default the title.
     */
    public String getSearchAbleName() {
        String title = getTitle();
        return title != null ? title : "";
    }
}
