/*
 * Request to save a contact, built in one call from the first name, last name and phone number as
 * strings.
 */
package ir.velsavan.iptv.model.messenger;

public class AddAddressBookInput {
    public String first_name;
    public String last_name;
    public String phone;

    public AddAddressBookInput(String first_name, String last_name, String phone) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.phone = phone;
    }
}
