/*
 * Sends the phone book entries to import, as a List.
 */
package ir.velsavan.iptv.model;

import java.util.List;

public class ImportAddressBookInput {
    public List<PhoneBookObject> address_book_items;
}
