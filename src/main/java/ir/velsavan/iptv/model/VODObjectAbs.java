/*
 * A film summary with three strings, fa_name, genres and image_url, shown as a list row.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A film in a panel list.
 */
public class VODObjectAbs extends PresenterItem {
    public String fa_name;
    public String genres;
    public String image_url;
}
