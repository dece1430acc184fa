/*
 * Callback that receives the chosen BaseItem; the implementer decides what selection does.
 */
package ir.velsavan.iptv;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;

public interface ItemSelectListener {
    void onItemSelected(BaseItem item);
}
