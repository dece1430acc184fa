/*
 * Returns payment info, an allow_payment flag and a ChatUpdateObject held in message_update.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatUpdateObject;
import ir.velsavan.iptv.model.PaymentInfoObject;

public class GetPaymentInfoMessengerOutput {

    public PaymentInfoObject payment_info;

    public boolean allow_payment;
    public ChatUpdateObject message_update;
}
