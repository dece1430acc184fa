package ir.velsavan.iptv.model;

/**
 * Extra data that comes with a bot's buttons.
 */
public class AuxDataObject {
    /** How a payment started from a form ended. */
    public enum PaymentStatusType {
    }
}
