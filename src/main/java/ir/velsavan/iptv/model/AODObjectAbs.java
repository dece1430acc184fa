package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * An audio track in a panel list.
 */
public class AODObjectAbs extends PresenterItem {
}
