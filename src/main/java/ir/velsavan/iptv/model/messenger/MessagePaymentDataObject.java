/*
 * Holds a message's payment amount and status; the enum lists every state a payment can be in.
 */
package ir.velsavan.iptv.model.messenger;

/**
 * A payment request carried by a message: its amount and where it stands. Shown only.
 */
public class MessagePaymentDataObject {
    public Status status;
    public long total_amount;

    public enum Status {
        Ready, InProgress, Paid, NotPaid, Reversed, Expired
    }
}
