package ir.velsavan.iptv.fragment.story;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.gson.JsonArray;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.AddStoryFragment;
import ir.velsavan.iptv.fragment.StoryPreviewFragment;
import ir.velsavan.iptv.fragment.rubino.StorySegmentsPanel;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.RubinoProfileObject;
import stub.server.StoryOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class AddStoryTest {
    private final StoryOperations server = AppTestSupport.server().rubino.stories;

    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    /** Signs in as the page and opens the editor on a photo. */
    private static RubinoProfileObject openEditor(String phone, String username) throws Exception {
        AppTestSupport.server().messenger.openSession(phone);
        RubinoProfileObject me = new RubinoProfileObject();
        me.id = AppTestSupport.server().rubino.addPage(phone, username, false);
        me.username = username;
        AppTestSupport.signIn(phone);
        Robolectric.buildActivity(MainActivity.class).setup();
        InstaAppPreferences.getInstance().setMyProfile(me);
        File photo = File.createTempFile("story", ".png");
        ImageIO.write(new BufferedImage(300, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
        ApplicationLoader.mainActivity.presentFragment(new AddStoryFragment(photo.getPath(), false));
        // the window gives the media view its surface (no GL compositor here)
        TextureView[] media = new TextureView[1];
        waitFor(() -> (media[0] = find(screen(), TextureView.class, 0)) != null);
        media[0].getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), media[0].getWidth(), media[0].getHeight());
        return me;
    }

    private static <T extends View> T find(View view, Class<T> type, int drawable) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (drawable == 0 || view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable)) {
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

    private static View screen() {
        return ApplicationLoader.mainActivity.getWindow().getDecorView();
    }

    private static void tap(int drawable) {
        ImageView[] found = new ImageView[1];
        waitFor(() -> (found[0] = find(screen(), ImageView.class, drawable)) != null);
        found[0].performClick();
    }

    @Test
    public void aPhotoWithATextLayerIsSentAsTheUsersStoryWithItsTagsAndShownAsItUploads() throws Exception {
        RubinoProfileObject me = openEditor("989155300001", "story_maker");
        tap(R.drawable.story_text_filled);
        EditText[] editor = new EditText[1];
        waitFor(() -> (editor[0] = find(screen(), EditText.class, 0)) != null);
        editor[0].setText("sunset at #darband with @tara");
        tap(R.drawable.story_overlay_check);
        waitFor(() -> AppTestSupport.shownTexts(screen()).contains("sunset at #darband with @tara"));
        find(screen(), StorySegmentsPanel.class, 0).sendButton.performClick();

        waitFor(() -> ApplicationLoader.mainActivity.getLastFragment() instanceof StoryPreviewFragment
                && AppTestSupport.shownTexts(screen()).contains("story_maker"));
        waitFor(() -> server.storiesOf(me.id).size() == 1);
        String story = server.storiesOf(me.id).get(0);
        assertNotNull(server.fileOf(story));
        JsonArray widgets = server.widgetsOf(story).getAsJsonArray();
        assertEquals(2, widgets.size());
        assertEquals("darband", widgets.get(0).getAsJsonObject().getAsJsonObject("hashtag").get("hashtag").getAsString());
        assertEquals("tara", widgets.get(1).getAsJsonObject().getAsJsonObject("mention").get("username").getAsString());
    }
}
