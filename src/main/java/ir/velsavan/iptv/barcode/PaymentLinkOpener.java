/*
 * Runnable posted after a successful payment that opens the callback's link in the main activity.
 */
package ir.velsavan.iptv.barcode;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.useractions.LinkOpener;

class PaymentLinkOpener implements Runnable {
    final PaymentLinkCallback callback;

    PaymentLinkOpener(PaymentLinkCallback callback) {

        this.callback = callback;
    }

    @Override
    public void run() {
        new LinkOpener().openLink(ApplicationLoader.mainActivity, callback.link);
    }
}
