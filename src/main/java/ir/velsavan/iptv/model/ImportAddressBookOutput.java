/*
 * Holds the ChatUpdateObject list that the import answers with.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class ImportAddressBookOutput {
    /** The chats of the imported numbers that are messenger users. */
    public ArrayList<ChatUpdateObject> chat_updates;
}
