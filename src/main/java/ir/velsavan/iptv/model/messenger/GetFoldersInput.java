/*
 * Sends the last known folder state string with the folders request.
 */
package ir.velsavan.iptv.model.messenger;

public class GetFoldersInput {

    public String last_state;

}
