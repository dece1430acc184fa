/*
 * Checks the wallet screen of a signed-in user against the stub server: a gift code of 5000 is
 * redeemed first, and then a bank charge of the lowest amount is refused while the server has not
 * approved payments and accepted once it has. Balances are read in the app's "user_money"
 * preference and in walletMoney on the server.
 */
package ir.velsavan.iptv.activity.common;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.dedicated.HomeActivity;
import ir.velsavan.iptv.app.AppController;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }


    @Test
    public void giftCodeOnceAndBankChargeOnlyWhenPaid() {
        // Cleared so the drawer is built from this test's menu.
        AppController.menuItems = null;
        StubServer server = AppTestSupport.server();
        String user = fresh("arash");
        AppController.savePreference("token", server.iptv.openSession(user, "pass1234"));
        AppController.saveBooleanPref("is_activated", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first balance, 0, shows the signed-in wallet has loaded before it is used.
        waitFor(() -> "0".equals(AppController.getPreference("user_money")));
        // the wallet row takes taps once the signed-in header is built, when the menu has come
        waitFor(() -> home.findViewById(R.id.drawer_change_password).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.drawer_wallet).performClick();
        RedeemActivity wallet = Robolectric.buildActivity(RedeemActivity.class, nextStarted(home)).setup().get();

        wallet.findViewById(R.id.radio_button_pincode).performClick();
        ((EditText) wallet.findViewById(R.id.edit_text_pincode)).setText(server.iptv.issueGiftCode(5000));
        wallet.findViewById(R.id.ripple_final_save).performClick();
        waitFor(() -> "5000".equals(AppController.getPreference("user_money")));
        assertEquals("5000", server.iptv.walletMoney(user));

        // Picks the lowest amount as the bank charge.
        wallet.findViewById(R.id.lay_lowest_amount).performClick();
        wallet.findViewById(R.id.ripple_final_save).performClick();
        // The OTP dialog is opened asynchronously, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.otp_edit_text)).setText("123456");
        otp.findViewById(R.id.send_otp_ripple).performClick();
        // While payments are not approved the balance stays 5000 and a toast is shown.
        waitFor(() -> server.iptv.walletMoney(user).equals("5000") && org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
        // The refused charge leaves the dialog open for another try.
        assertTrue(otp.isShowing());

        server.iptv.approvePayments(user);
        otp.findViewById(R.id.send_otp_ripple).performClick();
        // The lowest amount is 1000 here: 5000 before, 6000 after the approved charge, and the
        // dialog is closed.
        waitFor(() -> "6000".equals(AppController.getPreference("user_money")));
        assertTrue(!otp.isShowing());
    }
}
