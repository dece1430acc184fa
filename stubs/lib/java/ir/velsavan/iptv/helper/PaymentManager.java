package ir.velsavan.iptv.helper;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.model.PaymentInfoObject;

/**
 * Stands in for the payment gateway the app hands a payment to (its client is not in the first
 * commit and no registry serves it). Nothing is ever paid: each payment is reported failed, on
 * the main thread, as a gateway that took no money answers.
 */
public class PaymentManager {
    private static PaymentManager instance;

    public interface PaymentListener {
        void onPaymentSuccess();

        void onPaymentFailed();

        void onPaymentCanceled();
    }

    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /** The payment described by paymentInfo, with the message shown to the payer: unpaid. */
    public void startPayment(PaymentInfoObject paymentInfo, String message, PaymentListener listener) {
        // paymentInfo and message are ignored here; onPaymentSuccess and onPaymentCanceled never
        // fire in this stub.
        AndroidUtilities.runOnUIThread(listener::onPaymentFailed);
    }
}
