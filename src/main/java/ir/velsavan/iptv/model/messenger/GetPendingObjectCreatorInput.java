/*
 * Names by guid the object whose pending owner is requested.
 */
package ir.velsavan.iptv.model.messenger;

public class GetPendingObjectCreatorInput {
    public String object_guid;

    public GetPendingObjectCreatorInput(String object_guid) {
        this.object_guid = object_guid;
    }
}
