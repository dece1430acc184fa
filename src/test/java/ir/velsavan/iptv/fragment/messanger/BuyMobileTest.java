/*
 * Walks the mobile package purchase screens. A valid number with a period and a package picked
 * leads to the confirm screen, whose payment fails in the stub and leaves it open. A number the
 * screen rejects opens no picker, and buying with no period stops at a toast. All checks are on
 * the top fragment and the latest toast text.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static ir.velsavan.iptv.fragment.messanger.Screens.type;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.BuyConfirmFragment;
import ir.velsavan.iptv.fragment.BuyMobileFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyMobileTest {
    @After
    public void tearDown() {
        // Each test ends with AppTestSupport.settle, so the shared support handles work the
        // purchase screens left before the next test runs.
        AppTestSupport.settle();
    }

    @Test
    public void aPackagePickedForANumberGoesToItsConfirmScreenAndStaysUnpaid() {
        StubServer server = AppTestSupport.server();
        Screens.start(phone());
        ApplicationLoader.mainActivity.presentFragment(new BuyMobileFragment());
        // Waits until the stub payment server reports the stored token780 as issued, so the later
        // taps do not race the screen's first call.
        waitFor(() -> server.pay.issued(AppPreferences.getInstance().getString(AppPreferences.Key.token780)));

        // A number in the form the hint asks for, which lets the period and package pickers open.
        type("(۰۹xxxxxxxxx) شماره موبایل", "09121234567");
        tap("انتخاب دوره");
        tapInDialog("ماهانه");
        tap("انتخاب بسته");
        tapInDialog("۱۰ گیگابایت");
        tap("خرید");

        assertTrue(top() instanceof BuyConfirmFragment);
        // The confirm screen sums up the number, the period and the package picked, in that order.
        shown("09121234567 / ماهانه / ۱۰ گیگابایت");
        // 140000 is the price the confirm screen must show for the monthly 10 GB package.
        shown("مبلغ: 140000");
        tap("پرداخت");
        // The stub does not complete the payment. The failure shows as a toast, and the confirm
        // screen stays on top, unpaid.
        waitFor(() -> "پرداخت انجام نشد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof BuyConfirmFragment);
    }

    @Test
    public void aNumberOfNoOperatorOpensNoPickerAndNoPackageBuysNothing() {
        // The server is called only for its side effect; the test asserts nothing against it.
        AppTestSupport.server();
        Screens.start(phone());
        ApplicationLoader.mainActivity.presentFragment(new BuyMobileFragment());

        // A 0999 number is rejected: tapping the period row shows the error toast instead of a
        // dialog.
        type("(۰۹xxxxxxxxx) شماره موبایل", "09991234567");
        tap("انتخاب دوره");
        waitFor(() -> "شماره موبایل وارد شده صحیح نیست.".equals(ShadowToast.getTextOfLatestToast()));
        // With no period picked, buying stops at a toast and the purchase screen stays on top.
        tap("خرید");
        waitFor(() -> "لطفا دوره را انتخاب نمایید".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof BuyMobileFragment);
    }
}
