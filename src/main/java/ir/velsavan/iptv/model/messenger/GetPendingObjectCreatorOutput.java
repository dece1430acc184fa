/*
 * Reports an exist_pending_owner flag alongside the pending owner's user guid.
 */
package ir.velsavan.iptv.model.messenger;

public class GetPendingObjectCreatorOutput {

    public boolean exist_pending_owner;
    public String pending_owner_user_guid;
}
