/*
 * Request naming, by guid, the object whose change of creator is being cancelled.
 */
package ir.velsavan.iptv.model.messenger;

public class CancelChangeObjectCreatorInput {
    public String object_guid;

    public CancelChangeObjectCreatorInput(String object_guid) {
        this.object_guid = object_guid;
    }
}
