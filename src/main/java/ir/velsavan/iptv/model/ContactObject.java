/*
 * A list item for a sample contact row: name, last seen text and image address.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A contact row of the sample lists: name, last seen, avatar address.
 */
public class ContactObject extends PresenterItem {
    public String name;
    public String lastSeen;
    public String imageUrl;

    /**
     * All three values are stored as given; none is checked for null.
     */
    public ContactObject(String name, String lastSeen, String imageUrl) {
        this.name = name;
        this.lastSeen = lastSeen;
        this.imageUrl = imageUrl;
    }
}
