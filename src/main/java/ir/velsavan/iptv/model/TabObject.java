/*
 * Search-screen category data that the presenter layer lists as a searchTab item; a category
 * either holds its child tabs in items or stands as a single tab, and setRubinoTab fills one in
 * with two fixed children.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A category of the search screen, as the server's search structure sends it: either a set of
 * tabs (has_tabs, items) or one tab of its own. A tab searches Rubino hashtags or profiles (type),
 * or the list of its view_tag.
 */
public class TabObject extends BaseItem {
    /**
     * Only the two tabs that setRubinoTab builds set this; other tabs leave type null and rely on
     * view_tag.
     */
    public enum TypeEnum {rubinoHashtag, rubinoProfile}

    public String tab_id;
    public String title;
    public TypeEnum type;
    public TagObject view_tag;
    /**
     * When true, items holds the child tabs to show.
     */
    public boolean has_tabs;
    public ArrayList<TabObject> items;
    /** An empty search on the tab asks its list for suggestions instead of showing the whole list. */
    public boolean has_suggestion;

    @Override
    public PresenterItemType getPresenterType() {
        // Lets the presenter layer pick the view for a search tab.
        return PresenterItemType.searchTab;
    }

    /**
     * Makes this the Rubino category: its hashtag and profile tabs.
     */
    public void setRubinoTab() {
        // Overwrites title, has_tabs and items in place, so any earlier children are dropped; the
        // two new children get no tab_id or view_tag.
        title = "روبینو";
        has_tabs = true;
        items = new ArrayList<>();
        TabObject hashtags = new TabObject();
        hashtags.title = "هشتگ";
        hashtags.type = TypeEnum.rubinoHashtag;
        items.add(hashtags);
        TabObject profiles = new TabObject();
        profiles.title = "پروفایل";
        profiles.type = TypeEnum.rubinoProfile;
        items.add(profiles);
    }
}
