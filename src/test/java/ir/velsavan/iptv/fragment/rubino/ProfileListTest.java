/*
 * Follows back one of two followers from the own followers list, blocks it, then unblocks it from
 * the blocked-pages list until that list is empty. The server, not the UI, tells which follower
 * was followed, because the first follow label in the list may belong to either page.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.ProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class ProfileListTest {
    @Test
    public void followsAFollowerBackBlocksItThenUnblocksItFromTheBlockedList() {
        String phone = phone(), omid = fresh("omid_page"), simaPhone = phone(), simaName = fresh("sima_page"), tahaPhone = phone(), tahaName = fresh("taha_page");
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, omid, false);
        String sima = Rubino.page(simaPhone, simaName);
        String taha = Rubino.page(tahaPhone, tahaName);
        Rubino.call(simaPhone, "requestFollow", "profile_id", sima, "followee_id", mine, "f_type", "Follow");
        Rubino.call(tahaPhone, "requestFollow", "profile_id", taha, "followee_id", mine, "f_type", "Follow");

        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        shown(omid);
        // The two follows above make the own page's follower count 2; tapping it opens the list.
        tap("2");
        shown(tahaName);
        shown(simaName);

        // follow back, then block from the sheet of the followed page
        tap("دنبال کردن");
        waitFor(() -> Rubino.server().follows(mine, sima) || Rubino.server().follows(mine, taha));
        String followed = Rubino.server().follows(mine, sima) ? sima : taha;
        tap("دنبال می‌کنید");
        tap("مسدود کردن");
        tap("مسدود کردن");
        // Blocking must also drop the follow, so both are checked before going on.
        waitFor(() -> Rubino.server().blocks(mine, followed) && !Rubino.server().follows(mine, followed));
        // wait for the app to have the answer (the row drops the follow): the blocked list takes out
        // a page whose relation changes, so an answer that came after it loaded would take it out
        waitFor(() -> Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), "دنبال می‌کنید") == null);

        // This list shows the pages the own page has blocked; right now that is just the followed
        // page.
        ApplicationLoader.mainActivity.presentFragment(new RubinoProfileListFragment(RubinoProfileListFragment.blockedType));
        tap("رفع مسدودی");
        tap("رفع مسدودی");
        waitFor(() -> !Rubino.server().blocks(mine, followed));
        // The empty-list text appears only once the single blocked page has been taken out of the
        // list.
        shown("صفحه‌ای را مسدود نکرده‌اید.");
    }
}
