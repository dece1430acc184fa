/*
 * Opens an app detail screen through FilmDetailTest.openRow, first signed out and then signed in.
 * As a guest, the action button leads to login. Signed in, the same button downloads the file,
 * turns into an install button that starts ACTION_INSTALL_PACKAGE, and the bookmark adds item
 * "301" to the wishlist.
 */
package ir.velsavan.iptv.activity.dedicated;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.common.LoginActivity;
import ir.velsavan.iptv.app.AppController;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Resets the app singleton and menu so nothing from an earlier test remains.
        AppController.instance = null;
        AppController.menuItems = null;
        server = AppTestSupport.server();
    }

    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    @Test
    public void appIsFetchedOnlySignedInThenOfferedForInstallAndKeptInTheWishlist() {
        // A null token leaves the user signed out for the first half.
        AppController.savePreference("token", null);
        AppDetailActivity app = Robolectric.buildActivity(AppDetailActivity.class, FilmDetailTest.openRow(2, 0, 1)).setup().get();
        TextView name = app.findViewById(R.id.name_fa_tv);
        // The name comes in the background, so the test waits for any text before it compares.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("شطرنج", name.getText().toString());
        TextView action = app.findViewById(R.id.buttonAppAction1);
        assertEquals("دریافت", action.getText().toString());
        action.performClick();
        // A guest's tap only opens the login screen; nothing is downloaded.
        assertEquals(LoginActivity.class.getName(), nextStarted(app).getComponent().getClassName());

        String user = fresh("nasrin");
        AppController.savePreference("token", server.iptv.openSession(user, "pass1234"));
        // The same button, tapped with a token stored, starts the download.
        action.performClick();
        waitFor(() -> action.getText().toString().equals("نصب"));
        assertEquals("دریافت شد", ((TextView) app.findViewById(R.id.textViewDownloadStatus)).getText().toString());
        // The downloaded file lies at apps/301.apk in the files folder and holds 300000 bytes.
        assertEquals(300000, new File(app.getFilesDir(), "apps/301.apk").length());
        action.performClick();
        // After the download, a tap starts ACTION_INSTALL_PACKAGE instead of a new download.
        Intent install = nextStarted(app);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());

        app.findViewById(R.id.bookmark_ic).performClick();
        waitFor(() -> server.iptv.inWishlist(user, "301"));
    }
}
