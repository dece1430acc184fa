/*
 * A contact picker that reuses SelectUserFragment, passing every flag through and adapting
 * OnMemberAddListener into the callback the picker takes.
 */
package ir.velsavan.iptv.fragment.messanger;

import ir.velsavan.iptv.model.ChatObject;

/**
 * Picks a contact to add to the chat, handing the contact's guid to the listener as soon as it is
 * tapped.
 */
public class AddMemberActivity extends SelectUserFragment {
    /** Whether the chat's invite link is offered beside the contacts. */
    public boolean showJoinLink;
    /** Whether a picked contact is added without asking, as this picker always does. */
    public boolean forceAdd;

    /**
     * Receives the guid of each picked contact.
     */
    public interface OnMemberAddListener {
        void onMemberAdded(String guid);
    }

    /**
     * The flags are the picker's: onlyUsers, closeOnSelect, onlyContacts, allowSelf and
     * multiSelect.
     */
    public AddMemberActivity(ChatObject chat, boolean onlyUsers, OnMemberAddListener listener, boolean closeOnSelect, boolean onlyContacts, boolean allowSelf, boolean multiSelect) {
        // The chat is not handed on: the base receives null, and only the picked guid reaches the
        // listener.
        super(null, onlyUsers, listener::onMemberAdded, closeOnSelect, onlyContacts, allowSelf, multiSelect);
        fragmentName = "AddMemberActivity";
    }
}
