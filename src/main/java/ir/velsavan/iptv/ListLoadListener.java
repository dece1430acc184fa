/*
 * Callback that receives loaded items as a list of any BaseItem subtype.
 */
package ir.velsavan.iptv;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;

public interface ListLoadListener {

    void onItemsLoaded(ArrayList<? extends BaseItem> items);
}
