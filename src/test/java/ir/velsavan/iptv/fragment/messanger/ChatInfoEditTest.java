/*
 * Checks the chat info editor opened from a group's or channel's management hub. It covers saving
 * the title, description and history, making a channel public under a free name and private again,
 * deleting a group, and setting a photo picked from the gallery. Edits are made in fields found by
 * their current text, and menu item 1 saves them. The stub server's state of the chat, and for the
 * photo the local database, are then waited on.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Groups.tapRow;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import ir.jallavan.rghapp.DialogsFragment;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatObject;
import stub.server.GroupOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ChatInfoEditTest {
    private final GroupOperations server = Groups.server();

    /**
     * Opens the chat's hub, then its info row, and fails at once if the editor is not on top.
     */
    private static void openInfo(String guid, ChatObject.ChatType type) {
        Groups.openHub(guid, type);
        tap("اطلاعات");
        assertTrue(top() instanceof ChatInfoEditFragment);
    }

    @Test
    public void savesTheGroupsTitleDescriptionAndHistory() {
        String phone = phone();
        String group = server.addGroup(phone, "Team");
        Screens.start(phone);
        openInfo(group, ChatObject.ChatType.Group);

        // The title field shows the current title, so it is found by that text and edited in
        // place.
        shown("Team").setText("Team A");
        Screens.type("توضیحات (اختیاری)", "Our team");
        tapRow("پنهان");
        // The title is the sign that the save reached the server. The description and history are
        // read only after it changes.
        menuItem(1);
        waitFor(() -> server.state(group).get("title").getAsString().equals("Team A"));
        JsonObject state = server.state(group);
        assertEquals("Our team", state.get("description").getAsString());
        assertEquals("Hidden", state.get("history").getAsString());
        waitFor(() -> top() instanceof ChatManageFragment);
    }

    @Test
    public void makesTheChannelPublicUnderAFreeNameSignsItsMessagesAndMakesItPrivateAgain() {
        String phone = phone();
        // Two names from fresh: one will be taken by another user's channel, the other stays free.
        String taken = fresh("takenname"), free = fresh("teamnews");
        // Another phone's channel holds the taken name, so the editor's check must report it as
        // used.
        server.addChannel(phone(), "Other", taken);
        String channel = server.addChannel(phone, "News", null);
        Screens.start(phone);
        openInfo(channel, ChatObject.ChatType.Channel);

        tapRow("کانال عمومی");
        Screens.type("نام کاربری", taken);
        shown("این نام قبلا استفاده شده است");
        // The username field now shows the taken name, so it is found by it and replaced with the
        // free one.
        shown(taken).setText(free);
        shown("این نام قابل استفاده است");
        tapRow("امضای پیام ها");
        menuItem(1);
        // The username is JSON null while the channel is private, so it is mapped to null before
        // the comparison. Calling equals on free tolerates that null.
        waitFor(() -> free.equals(server.state(channel).get("username").isJsonNull() ? null : server.state(channel).get("username").getAsString()));
        assertEquals("Public", server.state(channel).get("channel_type").getAsString());
        assertTrue(server.state(channel).get("sign_messages").getAsBoolean());

        // the hub reloads the saved info, and opens the editor again with it: back to private
        waitFor(() -> top() instanceof ChatManageFragment && free.equals(((ChatManageFragment) top()).chatInfo.channel.username));
        tap("اطلاعات");
        shown(free);
        tapRow("کانال خصوصی");
        menuItem(1);
        waitFor(() -> "Private".equals(server.state(channel).get("channel_type").getAsString()));
    }

    @Test
    public void deletesTheGroup() {
        String phone = phone();
        String group = server.addGroup(phone, "Team");
        Screens.start(phone);
        openInfo(group, ChatObject.ChatType.Group);

        tapRow("حذف گروه");
        tapInDialog("تایید");
        // Deleting is seen on the server as the deleted flag turning true.
        waitFor(() -> server.state(group).get("deleted").getAsBoolean());
        // the hub under it leaves the stack too
        waitFor(() -> top() instanceof DialogsFragment);
    }

    @Test
    public void givesTheGroupAPhotoFromTheGallery() throws Exception {
        String phone = phone();
        String group = server.addGroup(phone, "Team");
        Activity activity = Screens.start(phone);
        // The storage permission is granted before the editor opens, so the gallery pick is not
        // stopped by a request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openInfo(group, ChatObject.ChatType.Group);

        // Reuses the avatar finder of EditNameAndAvatarTest on the editor's view.
        EditNameAndAvatarTest.avatar(top().fragmentView).performClick();
        // The gallery label is tapped twice: first in the dialog, then on the screen the dialog
        // leads to.
        tapInDialog("گالری");
        tap("گالری");
        // The intent the app started for a result. Answering it with a file URI stands for the
        // user choosing that photo.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(activity.getCacheDir(), "team.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 600 by 600 bitmap, written as JPEG at quality 90 into the cache directory,
            // is the picked photo.
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        menuItem(1);

        waitFor(() -> !server.state(group).get("avatar").isJsonNull());
        String thumbnail = server.state(group).get("avatar").getAsString();
        // The group's local record must get a thumbnail whose file id matches the avatar the
        // server stored.
        waitFor(() -> DatabaseHelper.getInstance().getGroup(group) != null && DatabaseHelper.getInstance().getGroup(group).avatar_thumbnail != null);
        assertEquals(thumbnail, DatabaseHelper.getInstance().getGroup(group).avatar_thumbnail.file_id);
        assertTrue(top() instanceof ChatInfoEditFragment);
    }
}
