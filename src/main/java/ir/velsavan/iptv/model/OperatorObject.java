package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A mobile operator in a panel list.
 */
public class OperatorObject extends PresenterItem {
}
