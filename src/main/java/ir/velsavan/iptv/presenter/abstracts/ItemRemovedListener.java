/*
 * Callback interface carrying the holder of the row whose item went away.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * A row's item was removed (on the server too); the list may drop the row.
 */
public interface ItemRemovedListener {
    void onItemRemoved(BaseItemPresenter.BaseViewHolder holder);
}
