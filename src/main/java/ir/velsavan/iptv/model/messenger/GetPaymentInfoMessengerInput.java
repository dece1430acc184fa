/*
 * Identifies a payment by bot guid and payment id.
 */
package ir.velsavan.iptv.model.messenger;

public class GetPaymentInfoMessengerInput {

    public String bot_guid;
    public String payment_id;

}
