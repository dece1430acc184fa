/*
 * Asks to hand a chat's ownership to another user, naming both the chat and the new owner by guid.
 */
package ir.velsavan.iptv.model.messenger;

public class RequestChangeObjectCreatorInput {
    public String object_guid;
    public String new_owner_user_guid;

    public RequestChangeObjectCreatorInput(String object_guid, String new_owner_user_guid) {
        this.object_guid = object_guid;
        this.new_owner_user_guid = new_owner_user_guid;
    }
}
