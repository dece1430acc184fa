package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A TV programme in a panel list.
 */
public class TvEpisodeObjectAbs extends PresenterItem {
}
