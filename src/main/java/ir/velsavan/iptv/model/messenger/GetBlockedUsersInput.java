/*
 * Takes the start_id from which the page of blocked users begins.
 */
package ir.velsavan.iptv.model.messenger;

public class GetBlockedUsersInput {
    public String start_id;

    public GetBlockedUsersInput(String start_id) {
        this.start_id = start_id;
    }
}
