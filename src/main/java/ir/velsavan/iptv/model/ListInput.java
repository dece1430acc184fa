package ir.velsavan.iptv.model;

/**
 * What a generic list screen lists.
 */
public class ListInput {
    public enum ItemType {instaPostSale}

    public ItemType itemType;
    public String post_id;

    public ListInput(ItemType itemType) {
        this.itemType = itemType;
    }
}
