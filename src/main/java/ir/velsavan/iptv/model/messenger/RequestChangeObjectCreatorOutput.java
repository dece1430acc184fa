/*
 * Returns, through its status enum, whether the transfer request was made or refused.
 */
package ir.velsavan.iptv.model.messenger;

public class RequestChangeObjectCreatorOutput {
    public StatusEnum status;

    /** RequestExist: another transfer is already waiting for its answer. */
    public enum StatusEnum {
        OK, RequestExist
    }
}
