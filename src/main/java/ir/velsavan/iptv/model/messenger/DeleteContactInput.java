/*
 * Request naming, by guid, the user to remove from contacts.
 */
package ir.velsavan.iptv.model.messenger;

public class DeleteContactInput {
    public String user_guid;

    public DeleteContactInput(String user_guid) {
        this.user_guid = user_guid;
    }
}
