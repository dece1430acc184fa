/*
 * A pay list whose Item entries plug into the BaseItem list code. Each item shows its name as its
 * title, and the value and dec getters hand on its raw strings.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;

/**
 * A list of the pay service: each item has a name, the value that names its own sub-list or
 * product, and its amount (dec).
 */
public class GetListPayObject {
    public ArrayList<Item> items;

    public static class Item extends BaseItem {
        public String name;
        public String value;
        public String dec;

        public String getValue() {
            return value;
        }

        public String getDec() {
            return dec;
        }

        /**
         * Returns name as the BaseItem title, so an item with a null name has a null title.
         */
        @Override
        public String getTitle() {
            return name;
        }
    }
}
