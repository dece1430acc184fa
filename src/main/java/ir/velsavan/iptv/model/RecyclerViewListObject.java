/*
 * Bundles what a horizontal list row needs: the items, the PresenterProvider that builds their
 * views, and the click listener. Flags switch on a title, load-more, looping and kept selection;
 * all four default to false.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterClickListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterProvider;

/**
 * A horizontal list shown as one row (RecyclerListPresenter): its items, the presenters that show
 * them and what a tap on one does.
 */
public class RecyclerViewListObject {
    /**
     * The wildcard type accepts a list of any BaseItem subtype, but no items can be added through
     * this field.
     */
    public ArrayList<? extends BaseItem> items;
    public PresenterProvider presenterProvider;
    public PresenterClickListener onPresenterItemClickListener;
    public boolean hastTitle;
    public boolean hasLoadMore;
    public boolean isLoop;
    /** A tapped item stays marked as selected. */
    public boolean isSaveSelected;

    /**
     * Only items and presenterProvider are set here; the click listener stays null until assigned.
     */
    public RecyclerViewListObject(ArrayList<? extends BaseItem> items, PresenterProvider presenterProvider) {
        this.items = items;
        this.presenterProvider = presenterProvider;
    }
}
