/*
 * Carries one horizontal list's data and its wiring to the presenter. The items keep their own
 * selection flag, and getLastPosition finds the first flagged one to start from.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterClickListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterProvider;

/**
 * A list shown one item at a time in a snapping horizontal scroll (ScrollViewPresenter): its items,
 * where more pages come from (listInput, none for a list given whole), the presenters that show
 * them and what a tap on one does.
 */
public class ScrollViewListObject {
    public ArrayList<BaseItem> list = new ArrayList<>();
    public ListInput listInput;
    public PresenterProvider presenterSelector;
    public PresenterClickListener onPresenterItemClickListener;
    public boolean hasLoadMore;
    /** A page is on its way, or the list has no more. */
    public boolean isLoading;
    /** A positive value fixes the list's height; otherwise it fills the screen below the toolbar. */
    public int itemHeight;

    /** The position of the item the list shows first, the one marked selected; -1 without one. */
    public int getLastPosition() {
        // Linear scan: the first flagged item wins if several are set, and an empty list or one
        // with no flag gives -1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).presenterIsSelected) {
                return i;
            }
        }
        return -1;
    }
}
