/*
 * Runs the whole login from the first screen to the chat list, on a stub server that already holds
 * a private chat and a group chat. After login it grants the contacts permission, checks that the
 * phone book entry reaches the server's imported numbers, and opens the private chat by tapping
 * it. A second test checks that back on the chat list finishes the activity.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ir.jallavan.rghapp.ChatFragment;
import ir.jallavan.rghapp.DialogsFragment;
import ir.ralbefen.messenger.manager.PhoneBook;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.loginIntro.LoginActivity;
import ir.velsavan.iptv.loginIntro.LoginActivitySecondPage;
import stub.server.MessengerService;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
    @Test
    public void afterTheLoginTheLauncherListsTheChatsImportsThePhoneBookOnceAllowedAndATapOpensAChat() {
        // the app's chat list keeps the chats earlier tests saw: these have names of their own
        String phone = phone(), aliPhone = phone(), saraPhone = phone(), ali = fresh("Ali"), team = fresh("Team");
        MessengerService server = AppTestSupport.server().messenger;
        String me = server.contacts.register(phone, "Nima", "Azadi");
        String aliGuid = server.contacts.register(aliPhone, ali, "Rezaei");
        server.messages.postText(aliPhone, me, "salam");
        server.messages.postText(phone, server.groups.addGroup(phone, team), "hi all");
        // The phone book holds the number in local form: a 0 followed by the phone minus its first
        // two characters. The server must report it among the imported numbers in the phone's own
        // form.
        PhoneBook.install().add("k1", "Sara", "Amini", "0" + saraPhone.substring(2));

        // Each activity is built from the intent its predecessor started, through nextStarted: the
        // number page, then the code page, then the main activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(ApplicationLoader.applicationContext)).setup().get();
        ((EditText) login.findViewById(R.id.editTextPhone)).setText("0" + phone.substring(2));
        ((FrameLayout) login.findViewById(R.id.buttonContainerView)).findViewById(R.id.button).performClick();
        LoginActivitySecondPage page = Robolectric.buildActivity(LoginActivitySecondPage.class, nextStarted(login)).setup().get();
        ((EditText) page.findViewById(R.id.editTextCode)).setText(server.lastSms(phone).replaceAll("[^0-9]", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(page)).setup().get();

        assertTrue(top() instanceof DialogsFragment);
        shown(ali + " Rezaei");
        shown(team);

        // the phone book is imported once the user allows reading it
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The result is delivered by hand with a granted code, as a user accepting the dialog
        // would cause.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> server.contacts.importedNumbers(phone).contains(saraPhone));

        Screens.tap(ali + " Rezaei");
        waitFor(() -> top() instanceof ChatFragment);
        // The chat opened must be the one with this contact, matched by its guid.
        assertEquals(aliGuid, ((ChatFragment) top()).currentChatGuid);
        // Closes the chat so it is not left on the stack.
        top().finishFragment();
    }

    @Test
    public void backOnTheChatListClosesTheApp() {
        MainActivity main = Screens.start(phone());
        assertTrue(top() instanceof DialogsFragment);
        // Back pressed with the chat list as the only screen.
        main.onBackPressed();
        // the activity finishes with the chat list in it, not a blank screen left open
        assertTrue(main.isFinishing());
        assertTrue(top() instanceof DialogsFragment);
    }
}
