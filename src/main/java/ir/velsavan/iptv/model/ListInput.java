/*
 * A screen picks a constructor by where its list comes from. A given item list marks array, a
 * TagObject marks tag, an ItemType names one of the other sources, and a pay list name with a
 * mobile number fills the pay fields. Paging runs from first_index to last_index, limit items at a
 * time, and limit starts at 20.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * What a generic list screen lists: a panel list (tag), a list given in memory (array) or one of
 * the sample lists; and which page of it (first_index to last_index, limit items at a time).
 */
public class ListInput {
    public enum ItemType {instaPostSale, contact, chatUser, chatMessage, channelMessages, media, files, array, tag, botSelection}

    public ItemType itemType;
    /**
     * No constructor here sets post_id; it is assigned directly when needed.
     */
    public String post_id;
    public TagObject tagObject;
    /**
     * No constructor sets arrayList; only the items field is filled by the array constructor.
     */
    public ArrayList<? extends PresenterItem> arrayList;
    public int first_index;
    public int last_index;
    public int limit = 20;
    /** A pay service list: its name, and the mobile number it is asked for. */
    public String payListType;
    public String mobile;
    /** The items of a list given whole (array). */
    public ArrayList<? extends BaseItem> items;
    /** A bot's selection list asked from its server. */
    public BotSelectionListInput botSelectionListInput;

    /**
     * Groups the chat guid, app id, selection id and api URL that name a bot's selection list; all
     * of them start null.
     */
    public static class BotSelectionListInput {
        public String object_guid;
        public String appId;
        public String selectionId;
        public String apiUrl;
    }

    /**
     * Marks the list as array and keeps the given items; arrayList stays null.
     */
    public ListInput(ArrayList<? extends BaseItem> items) {
        this.itemType = ItemType.array;
        this.items = items;
    }

    public ListInput(ItemType itemType) {
        this.itemType = itemType;
    }

    /**
     * itemType stays null with this constructor; only payListType and mobile are set.
     */
    public ListInput(String payListType, String mobile) {
        this.payListType = payListType;
        this.mobile = mobile;
    }

    public ListInput(TagObject tagObject) {
        this.itemType = ItemType.tag;
        this.tagObject = tagObject;
    }

    /**
     * The list of a search tab's tag, for the search screen's input (inputTag); the lists take no
     * search text, so both only say where the list is shown.
     */
    public ListInput(TagObject tagObject, String inputTag, boolean isSearch) {
        // Delegates to the tag constructor, so inputTag and isSearch are not stored anywhere.
        this(tagObject);
    }
}
