/*
 * Robolectric tests of the user, group and channel profile screens, run against the stub server.
 * Each test builds its users, groups or channels on the server, starts the app signed in, opens a
 * member list or a profile, and acts through Screens and the overflow helper. Results are checked
 * on the server's privacy, chat-action, message, group-state and report records. Some results are
 * checked on the device instead: downloaded files, the clipboard, or started intents. avatars and
 * profileAvatar walk the view tree to find avatar views, and tearDown settles shared background
 * work between tests.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import ir.cytatra.ui.ProfileActivity;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.TestAppController;
import ir.jallavan.rghapp.components.AvatarImageView;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.messenger.RGHMessage;
import ir.ralbefen.messenger.manager.ChatManager;
import stub.server.GroupOperations;
import stub.server.PrivacyOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ProfileTest {
    /** Lets the shared send queue hear that the shared contact went, so later sends aren't held behind it. */
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    /** Opens the action bar's overflow (until it offers the entry) and picks the entry with the title. */
    private static void overflow(String title) {
        // A one-element array lets the polling lambda hand the found item back out.
        MenuItem[] found = new MenuItem[1];
        waitFor(() -> {
            // Action item 10 opens the overflow; it is reopened on every poll, because entries
            // such as block or unblock appear only once the profile's state has loaded.
            menuItem(10);
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            for (int i = 0; i < popup.getMenu().size(); i++) {
                if (title.equals(popup.getMenu().getItem(i).getTitle().toString())) {
                    found[0] = popup.getMenu().getItem(i);
                }
            }
            return found[0] != null;
        });
        // The popup's click listener is called directly through its shadow instead of clicking a
        // view of the popup.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(found[0]);
    }

    @Test
    public void showsAMembersProfileBlocksThemAndMutesTheChat() {
        String phone = phone();
        GroupOperations groups = Groups.server();
        PrivacyOperations privacy = AppTestSupport.server().messenger.privacy;
        String title = fresh("Team ");
        String group = groups.addGroup(phone, title);
        String aliPhone = phone();
        // addMember returns the member's guid, which is the key the privacy and mute checks use.
        String ali = groups.addMember(group, aliPhone, "Ali", "Rezaei");
        Screens.start(phone);
        ChatManager.ChatResult team = Groups.resolve(group, ChatObject.ChatType.Group);
        ApplicationLoader.mainActivity.presentFragment(new ChannelUsersActivity(team, 2, 0, false));

        tap("Ali Rezaei");
        assertTrue(top() instanceof ProfileActivity);
        // the header and the phone row come from the server's user info
        shown("Ali Rezaei");
        shown("+" + aliPhone);

        // After blocking is confirmed, the overflow offers unblock in its place, which the next
        // step relies on.
        overflow("مسدود کردن");
        tapInDialog("تایید");
        waitFor(() -> privacy.isBlocked(phone, ali));
        // the menu follows the new state
        overflow("حذف از لیست مسدود شده ها");
        tapInDialog("تایید");
        waitFor(() -> !privacy.isBlocked(phone, ali));

        // notifications: "turn off" mutes the chat, and the row says so
        shown("روشن");
        tap("اعلان ها");
        tapInDialog("خاموش کردن");
        // Muting is recorded per user and chat on the server, so the wait checks that record and
        // not only the row's text.
        waitFor(() -> AppTestSupport.server().messenger.chatActions.isMutedBy(phone, ali));
        shown("خاموش");
        tap("اعلان ها");
        tapInDialog("روشن کردن");
        waitFor(() -> !AppTestSupport.server().messenger.chatActions.isMutedBy(phone, ali));
        shown("روشن");

        // share the contact into a chat picked from the list
        overflow("به اشتراک گذاشتن");
        // Tapping the group's title in the chat picker sends the contact into that group.
        tap(title);
        waitFor(() -> AppTestSupport.server().messenger.messages.texts(phone, group).size() == 1);
        RGHMessage[] sent = new RGHMessage[1];
        waitFor(() -> {
            // Messages are reloaded on every poll, because the sent message may not be stored
            // locally yet; the first loaded message is taken as the newest one.
            ChatManager.getInstance().loadOlderMessages(team, 100, 0).subscribe(result -> sent[0] = result.messages.isEmpty() ? null : result.messages.get(0));
            return sent[0] != null && sent[0].contact_message != null;
        });
        assertEquals("+" + aliPhone, sent[0].contact_message.phone_number);
        // The shared contact carries both the phone number with a plus sign and the user's guid.
        assertEquals(ali, sent[0].contact_message.user_guid);
    }

    /** The avatar views under the view. */
    private static int avatars(View view, View[] first) {
        // An avatar view counts as 1 and is not searched further; first keeps the first avatar met
        // in depth-first order, and is never overwritten once set.
        if (view instanceof AvatarImageView) {
            if (first[0] == null) {
                first[0] = view;
            }
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += avatars(((ViewGroup) view).getChildAt(i), first);
            }
        }
        return count;
    }

    /** The profile's avatar, once it has been told its file. */
    private static AvatarImageView profileAvatar() {
        AvatarImageView[] avatar = new AvatarImageView[1];
        // The avatar array persists across polls, so once an avatar is found it is that view whose
        // drawable is awaited.
        waitFor(() -> top() instanceof ProfileActivity && avatars(top().fragmentView, avatar) > 0 && avatar[0].getDrawable() != null);
        return avatar[0];
    }

    @Test
    public void showsAMembersAvatarPictureFetchedFromTheFileServers() throws Exception {
        String phone = phone();
        GroupOperations groups = Groups.server();
        String group = groups.addGroup(phone, fresh("Team "));
        String aliPhone = phone(), saraPhone = phone();
        groups.addMember(group, aliPhone, "Ali", "Rezaei");
        groups.addMember(group, saraPhone, "Sara", "Tehrani");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A blank 37 by 23 PNG, with a width and height that differ, so the size check proves the
        // fetched picture is the one shown.
        ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", photo);
        AppTestSupport.server().messenger.profiles.addAvatar(aliPhone, photo.toByteArray());
        AppTestSupport.server().messenger.profiles.addAvatar(saraPhone, photo.toByteArray());
        // Sara's thumbnail is dropped from the file server, so her avatar download has nothing to
        // fetch.
        AppTestSupport.server().messenger.files.lose(AppTestSupport.server().messenger.settings.avatarThumbnail(saraPhone));
        Screens.start(phone);
        ApplicationLoader.mainActivity.presentFragment(new ChannelUsersActivity(Groups.resolve(group, ChatObject.ChatType.Group), 2, 0, false));

        // the photo is fetched, kept where the file says, and shown at its size
        tap("Ali Rezaei");
        AvatarImageView ali = profileAvatar();
        waitFor(ali.getImageReceiver()::hasBitmapImage);
        Bitmap shown = ((BitmapDrawable) ali.getDrawable()).getBitmap();
        assertEquals(37, shown.getWidth());
        assertEquals(23, shown.getHeight());
        // A FileInlineObject with the same id and name resolves to the local path the download was
        // saved under, so its bytes can be compared with the upload.
        FileInlineObject file = new FileInlineObject();
        file.file_id = AppTestSupport.server().messenger.settings.avatarThumbnail(aliPhone);
        file.file_name = "avatar_small.jpg";
        assertArrayEquals(photo.toByteArray(), Files.readAllBytes(file.getDownloadedFile().toPath()));

        // a file the server refuses leaves the placeholder
        top().finishFragment();
        tap("Sara Tehrani");
        AvatarImageView sara = profileAvatar();
        // Background work must finish first; otherwise the missing bitmap could only mean the
        // download had not run yet.
        assertTrue(TestAppController.awaitBackgroundWork());
        assertFalse(sara.getImageReceiver().hasBitmapImage());
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip, where the copy action put it.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void showsAUsersAvatarsCopiesTheUsernameAndOpensTheirLinkAndRubinoPage() {
        String phone = phone();
        String other = phone(), username = fresh("ali_kazemi");
        String ali = AppTestSupport.server().messenger.privacy.addContact(phone, other, "Ali", "Kazemi");
        AppTestSupport.server().messenger.settings.setProfile(other, "Ali", "Kazemi", username);
        // Two avatars are uploaded, so the avatar list opened below should hold exactly two avatar
        // views.
        AppTestSupport.server().messenger.profiles.addAvatar(other, new byte[]{1, 2, 3});
        AppTestSupport.server().messenger.profiles.addAvatar(other, new byte[]{4, 5, 6});
        AppTestSupport.server().messenger.profiles.addLink(ali, "Shop", "https://shop.example/ali");
        AppTestSupport.server().rubino.addPage(other, username, false);
        Screens.start(phone);
        RubinoProfileObject mine = new RubinoProfileObject();
        mine.id = AppTestSupport.server().rubino.addPage(phone, fresh("viewer_page"), false);
        // The viewer's own Rubino page is stored as their profile before the screen opens.
        InstaAppPreferences.getInstance().setMyProfile(mine);
        ApplicationLoader.mainActivity.presentFragment(new ProfileActivity(Groups.resolve(ali, ChatObject.ChatType.User)));

        // the avatar opens the list of the user's avatars
        View[] avatar = new View[1];
        avatars(top().fragmentView, avatar);
        ((View) avatar[0].getParent()).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals(2, avatars(list.getWindow().getDecorView(), new View[1]));
        list.dismiss();

        tap("@" + username);
        tapInDialog("کپی");
        assertEquals("@" + username, clipboard());

        tap("Shop");
        // A tapped link is handed to the system as a VIEW intent with the link as its data, and
        // Robolectric records it instead of starting anything.
        Intent view = shadowOf(ApplicationLoader.mainActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/ali", view.getDataString());

        tap("صفحه روبینو");
        waitFor(() -> top() instanceof ProfileFragment);
        shown(username);
    }

    @Test
    public void showsAGroupsMembersAddsAContactAndLeaves() {
        String phone = phone();
        GroupOperations groups = Groups.server();
        // The group belongs to another phone; the signed-in user joins only as a member, whose
        // guid is later checked on leaving.
        String group = groups.addGroup(phone(), "Team");
        String me = groups.addMember(group, phone, "Mina", "Karimi");
        groups.addMember(group, phone(), "Sara", "Tehrani");
        String reza = AppTestSupport.server().messenger.privacy.addContact(phone, phone(), "Reza", "Ahmadi");
        Screens.start(phone);
        ApplicationLoader.mainActivity.presentFragment(new ProfileActivity(Groups.resolve(group, ChatObject.ChatType.Group)));

        shown("Team");
        shown("Sara Tehrani");
        tap("افزودن عضو");
        tap("Reza Ahmadi");
        // Group membership is read from the server's group state, keyed by member guid.
        waitFor(() -> groups.state(group).getAsJsonObject("members").has(reza));
        shown("Reza Ahmadi");

        overflow("ترک گروه");
        tapInDialog("تایید");
        waitFor(() -> !groups.state(group).getAsJsonObject("members").has(me));
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void showsAGroupsSecondPageOfMembersAtTheEndOfTheList() {
        String phone = phone();
        GroupOperations groups = Groups.server();
        String group = groups.addGroup(phone, fresh("Team "));
        // Fourteen members plus the owner are more than one page of members.
        for (int i = 0; i < 14; i++) {
            groups.addMember(group, phone(), "Member" + i, "Test");
        }
        Screens.start(phone);
        ApplicationLoader.mainActivity.presentFragment(new ProfileActivity(Groups.resolve(group, ChatObject.ChatType.Group)));

        // the stand-in gives ten members a page (mine and Member0 to 8); at the list's end the
        // second page shows below them, the list staying where it was scrolled to
        shown("Member0 Test");
        // The members list is the RecyclerView tagged 6 in the profile's view.
        RecyclerView list = top().fragmentView.findViewWithTag(6);
        // Scrolling to the last item is what makes the screen request the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shown("Member9 Test");
    }

    @Test
    public void copiesAndSharesAChannelsLinkReportsTheChannelAndLeavesIt() {
        String phone = phone();
        GroupOperations groups = Groups.server();
        String link = fresh("news");
        String channel = groups.addChannel(phone(), "News 705", link);
        String me = groups.addMember(channel, phone, "Nima", "Rahimi");
        Screens.start(phone);
        ApplicationLoader.mainActivity.presentFragment(new ProfileActivity(Groups.resolve(channel, ChatObject.ChatType.Channel)));

        // The channel's public link is shown as the site address followed by its link name.
        shown("https://velsavan.ir/" + link);
        tap("@" + link);
        tapInDialog("کپی");
        assertEquals("@" + link, clipboard());
        tap("@" + link);
        tapInDialog("اشتراک گذاری");
        Intent chooser = shadowOf(ApplicationLoader.mainActivity).getNextStartedActivity();
        // Sharing starts a chooser, and the real share intent travels inside it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the channel title, a line break, then the link.
        assertEquals("News 705\nhttps://velsavan.ir/" + link, share.getStringExtra(Intent.EXTRA_TEXT));

        overflow("گزارش");
        tapInDialog("هرزنامه");
        // The tapped report option is sent as report_type 1 for this channel's guid.
        waitFor(() -> AppTestSupport.server().messenger.settings.reports().stream()
                .anyMatch(r -> channel.equals(r.get("object_guid").getAsString()) && r.get("report_type").getAsInt() == 1));

        overflow("ترک کانال");
        tapInDialog("تایید");
        waitFor(() -> !groups.state(channel).getAsJsonObject("members").has(me));
    }
}
