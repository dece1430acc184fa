/*
 * Compares entries by first name, last name and phone, leaving out shortPhone, so duplicate
 * imports can be found in sets or lists.
 */
package ir.velsavan.iptv.model;

import java.util.Objects;

/**
 * One number of the phone book as it is sent to the server (first_name, last_name, phone) and kept
 * as imported; shortPhone is the number's last ten digits, kept on this device only.
 */
public class PhoneBookObject {
    public String first_name;
    public String last_name;
    public String phone;
    /**
     * Marked transient, so Java serialization and Gson skip it by default.
     */
    public transient String shortPhone;

    /** Same name and number: an entry already imported as it is. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PhoneBookObject)) {
            return false;
        }
        PhoneBookObject o = (PhoneBookObject) obj;
        // Objects.equals treats two nulls as equal, so entries missing the same name parts still
        // match.
        return Objects.equals(first_name, o.first_name) && Objects.equals(last_name, o.last_name) && Objects.equals(phone, o.phone);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, which keeps HashSet and HashMap lookups
        // consistent; shortPhone is left out of both.
        return Objects.hash(first_name, last_name, phone);
    }
}
