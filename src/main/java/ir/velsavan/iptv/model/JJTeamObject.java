/*
 * A BaseItem for a team; getName returns the raw name, null included.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;

/**
 * A team of a match: its name and the URL of its flag; a team list marks the one picked.
 */
public class JJTeamObject extends BaseItem {
    public String name;
    public String flag;

    public String getName() {
        return name;
    }
}
