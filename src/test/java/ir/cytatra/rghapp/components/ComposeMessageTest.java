/*
 * Drives ChatActivityEnterView inside a Robolectric activity against the stub server. The steps
 * are a trimmed bold text, a long text split into pieces, an edit of the first message, and a
 * held-mic voice recording. Helpers find views by class and drawable, advance the main looper's
 * clock, touch views and block on Observables. Each step waits for the server's stored texts to
 * reach a count before checking them, so later checks depend on the order of sends.
 */
package ir.cytatra.rghapp.components;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import ir.jallavan.rghapp.ChatFragment;
import ir.jallavan.rghapp.messenger.objects.MessageObject;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.ralbefen.messenger.manager.ContactManager;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.messenger.RGHMessage;
import org.jallavan.messenger.RGHMediaHelper;

@RunWith(RobolectricTestRunner.class)
public class ComposeMessageTest {
    /**
     * The lambdas store the value or error in a one-slot array. The helper then polls until the
     * slot is filled and turns an error into a test failure.
     */
    private static <T> T await(Observable<T> observable) {
        Object[] result = new Object[1];
        observable.subscribe(value -> result[0] = value, e -> result[0] = e);
        waitFor(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /**
     * Depth-first search that returns the first view of the type. Drawable 0 matches any view;
     * otherwise the view must be an ImageView whose drawable was created from that resource id.
     */
    private static <T extends View> T find(View view, Class<T> type, int drawable) {
        if (type.isInstance(view) && (drawable == 0 || (((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Moves the main looper's clock forward and runs every task due in that time, such as the
     * recorder's 50 ms ticks.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void sendsTextsSplitAtTheLimitEditsOneAndSendsARecordedVoice() throws Exception {
        // minaPhone becomes the contact; the second phone() is the user who signs in.
        String minaPhone = phone();
        AppTestSupport.signIn(phone());
        String friend = AppTestSupport.server().messenger.contacts.register(minaPhone, "Mina", "Sadeghi");
        String me = AppPreferences.getInstance().getUser().user_guid;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted so the mic button can start a recording.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        KeyboardAwareLayout root = new KeyboardAwareLayout(activity);
        activity.setContentView(root);
        ChatActivityEnterView bar = new ChatActivityEnterView(activity, root, new ChatFragment(null), true);
        root.addView(bar, new ViewGroup.LayoutParams(-1, -2));
        bar.setChatInfo(friend, ChatObject.ChatType.User);
        // The delegate does nothing; results are checked on the server, not through callbacks.
        bar.setDelegate(new ChatActivityEnterView.Delegate() {
            public void onTextSent(CharSequence text) { }
            public void onTextChanged(CharSequence text, boolean bigChange) { }
            public void onTextChangeRequested(CharSequence text) { }
            public void onSelectionChanged(int start, int end) { }
            public void onTypingStarted() { }
            public void onAttachClicked() { }
            public void onEditSendStateChanged(boolean sending) { }
            public void onPanelSwitch(int panel) { }
            public void onAttachShown() { }
            public void onAttachHidden() { }
            public void onHeightChanged(int height) { }
            public void onRecordStateChanged(int state) { }
        });

        EditText field = find(bar, EditText.class, 0);
        ImageView send = find(bar, ImageView.class, R.drawable.ic_send);
        field.setText("  Salam **Mina**  ");
        // Gives the bar time to react to the text and show the send button.
        pass(500);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        waitFor(() -> AppTestSupport.server().messenger.messages.texts(minaPhone, me).size() == 1);
        assertEquals("", field.getText().toString());

        // 5000 characters arrive as two pieces: 4096 + 904, checked below.
        char[] longText = new char[5000];
        Arrays.fill(longText, 'a');
        field.setText(new String(longText));
        pass(500);
        send.performClick();
        waitFor(() -> AppTestSupport.server().messenger.messages.texts(minaPhone, me).size() == 3);
        List<String> texts = AppTestSupport.server().messenger.messages.texts(minaPhone, me);
        // The surrounding spaces are trimmed and the ** markers removed; the bold part survives as
        // metadata, checked below.
        assertEquals("Salam Mina", texts.get(0));
        assertEquals(4096, texts.get(1).length());
        assertEquals(904, texts.get(2).length());

        ChatManager.ChatResult chat = await(ContactManager.getInstance().fetchUserInfo(friend));
        // The page comes newest first, so index 2 is the first message sent.
        RGHMessage first = await(ChatManager.getInstance().loadOlderMessages(chat, 100, 0)).messages.get(2);
        assertEquals("Bold", first.metadata.meta_data_parts.get(0).type.name());
        bar.setEditingMessage(new MessageObject(friend, ChatObject.ChatType.User, first), false);
        assertEquals("Salam Mina", field.getText().toString());
        field.setText("Salam Mina jan");
        find(bar, ImageView.class, R.drawable.edit_done).performClick();
        ((View) find(bar, ImageView.class, R.drawable.edit_done).getParent()).performClick();
        // The edit replaces the stored text of the first message, and the count stays at 3.
        waitFor(() -> "Salam Mina jan".equals(AppTestSupport.server().messenger.messages.texts(minaPhone, me).get(0)));
        waitFor(() -> !bar.isEditing());

        View mic = (View) find(bar, ImageView.class, R.drawable.mic).getParent();
        touch(mic, MotionEvent.ACTION_DOWN);
        pass(200);
        // Writes 3000 zero bytes into the recording file, so the voice sent later has a known
        // size, checked at the end.
        try (FileOutputStream sound = new FileOutputStream(RGHMediaHelper.getInstance().recordingPath)) {
            sound.write(new byte[3000]);
        }
        // 200 + 2400 = 2600 ms have passed since the press, so the timer shows a time starting
        // with "00:02.".
        pass(2400);
        assertTrue(AppTestSupport.shownTexts(bar).stream().anyMatch(text -> text.startsWith("00:02.")));
        // Releasing the mic stops the recording and keeps it; the send button then sends it as the
        // fourth message.
        touch(mic, MotionEvent.ACTION_UP);
        pass(500);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        waitFor(() -> AppTestSupport.server().messenger.messages.texts(minaPhone, me).size() == 4);
        // the history is read from this device's store first: wait for the sent voice to be there
        RGHMessage[] newest = new RGHMessage[1];
        // Polls the newest stored message until it carries the file.
        waitFor(() -> (newest[0] = await(ChatManager.getInstance().loadOlderMessages(chat, 100, 0)).messages.get(0)).file_inline != null);
        RGHMessage voice = newest[0];
        assertEquals(FileInlineObject.FileInlineType.Voice, voice.file_inline.type);
        // 2.6 s of recording gives at least 2 seconds.
        assertTrue(voice.file_inline.time >= 2);
        assertEquals(3000, voice.file_inline.size);
    }
}
