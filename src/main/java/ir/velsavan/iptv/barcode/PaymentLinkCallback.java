/*
 * Payment listener that, after a successful payment with a non-null link, posts a
 * PaymentLinkOpener to the UI thread. A failed or cancelled payment does nothing.
 */
package ir.velsavan.iptv.barcode;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.helper.PaymentManager;
import ir.velsavan.iptv.model.Link;

class PaymentLinkCallback implements PaymentManager.PaymentListener {
    final Link link;

    PaymentLinkCallback(BarcodeLauncher barcodeLauncher, Link link) {

        this.link = link;
    }

    @Override
    public void onPaymentSuccess() {
        if (link != null) {
            AndroidUtilities.runOnUIThread(new PaymentLinkOpener(this));
        }
    }

    @Override
    public void onPaymentFailed() {

    }


    @Override
    public void onPaymentCanceled() {

    }
}
