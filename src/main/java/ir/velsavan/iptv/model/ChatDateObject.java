/*
 * A list item holding a date line as display text, not parsed.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A date line between the messages of the sample chats.
 */
public class ChatDateObject extends PresenterItem {
    public String date;
}
