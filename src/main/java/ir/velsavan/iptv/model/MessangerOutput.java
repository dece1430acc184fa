/*
 * Generic response wrapper: status says success or failure, status_det names the kind of failure,
 * and data holds the typed payload.
 */
package ir.velsavan.iptv.model;

/**
 * The answer envelope of the messenger API.
 */
public class MessangerOutput<T> {
    public EnumStatus status;
    public EnumStatusDet status_det;
    public T data;

    public enum EnumStatus {
        OK, ERROR_ACTION
    }

    public enum EnumStatusDet {
        NOT_REGISTERED, INVALID_INPUT, USERNAME_NOT_EXIST
    }
}
