/*
 * Drives the story editor end to end against the stub server, and checks what the server recorded
 * as stories, widget JSON and viewers. Each test signs in a new user, presents an AddStoryFragment
 * on a generated photo or video, and works its tools by tapping ImageViews picked out by their
 * drawable resource. It then presses the panel's send button and waits on the server's state.
 * Views are found by a depth-first search over visible views, and synthetic touch events are fed
 * to the StoryCanvas. The first test swaps the io scheduler and sets the server's addStoryHeld
 * latch, and tearDown puts both back for later tests.
 */
package ir.velsavan.iptv.fragment.story;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.TextureView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import com.google.gson.JsonArray;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.TestAppController;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.AddStoryFragment;
import ir.velsavan.iptv.fragment.StoryFragment;
import ir.velsavan.iptv.fragment.StoryPreviewFragment;
import ir.velsavan.iptv.fragment.rubino.StorySegmentsPanel;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.helper.StoryStore;
import ir.jallavan.rghapp.rubinoPostSlider.PhotoSlideItem;
import ir.jallavan.rghapp.rubinoPostSlider.PhotoSlideObject;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoPostObject;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.StoryEntityItem;
import ir.velsavan.iptv.model.StoryListOfAProfileObject;
import ir.velsavan.iptv.model.StoryObject;
import ir.velsavan.iptv.model.StoryPollObject;
import ir.velsavan.iptv.model.WidgetStoryObject;
import ir.velsavan.iptv.story.QuestionSticker;
import ir.velsavan.iptv.story.emojiSlider.EmojiSticker;
import ir.velsavan.iptv.story.poll.PollSticker;
import ir.velsavan.iptv.story.quiz.QuizSticker;
import stub.server.StoryOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class AddStoryTest {
    /**
     * Story operations of the stub server shared through AppTestSupport; tests keep their data
     * apart by querying with the ids of freshly created pages.
     */
    private final StoryOperations server = AppTestSupport.server().rubino.stories;

    @After
    public void tearDown() {
        // Puts back the io scheduler handler that only wraps in TestAppController::tracked,
        // replacing the gated handler the first test installs, so later uploads no longer run on
        // the per-task threads that wait on a latch.
        RxJavaPlugins.setIoSchedulerHandler(TestAppController::tracked);
        // Clearing the latch stops the server from holding later addStory calls.
        server.addStoryHeld = null;
        AppTestSupport.settle();
    }

    /**
     * Waits at most 10 s; on timeout it simply returns and the caller goes on, and on interruption
     * the thread's interrupt flag is set again rather than lost.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Signs in as a new user with a page of the name and opens the editor on a photo. */
    private static RubinoProfileObject openEditor(String name) throws Exception {
        // A new temp PNG of 300x600 that ImageIO fills with an unset, all-black RGB image; only
        // its size and format matter to the editor.
        File photo = File.createTempFile("story", ".png");
        ImageIO.write(new BufferedImage(300, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
        return openEditor(name, photo, false);
    }

    private static RubinoProfileObject openEditor(String name, File media, boolean isVideo) throws Exception {
        // The fragment takes the file path and whether the media is a video.
        return openEditor(name, new AddStoryFragment(media.getPath(), isVideo));
    }

    /**
     * Opens a messenger session for a new phone, registers a page for it under a unique username,
     * signs in, builds MainActivity and sets the profile before presenting the editor. The
     * returned profile's id is what the tests later pass to storiesOf and viewers.
     */
    private static RubinoProfileObject openEditor(String name, AddStoryFragment editor) throws Exception {
        String phone = AppTestSupport.phone();
        AppTestSupport.server().messenger.openSession(phone);
        RubinoProfileObject me = new RubinoProfileObject();
        me.username = AppTestSupport.fresh(name);
        me.id = AppTestSupport.server().rubino.addPage(phone, me.username, false);
        AppTestSupport.signIn(phone);
        Robolectric.buildActivity(MainActivity.class).setup();
        InstaAppPreferences.getInstance().setMyProfile(me);
        ApplicationLoader.mainActivity.presentFragment(editor);
        // the window gives the media view its surface (no GL compositor here)
        TextureView[] view = new TextureView[1];
        // Polls until a visible TextureView exists; the one-element array lets the lambda store
        // the match for use after waitFor returns.
        waitFor(() -> (view[0] = find(screen(), TextureView.class)) != null);
        // Uses the view's current width and height as the surface size, so the view must already
        // be laid out for the editor to get a non-zero surface.
        view[0].getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view[0].getWidth(), view[0].getHeight());
        return me;
    }

    /**
     * Pre-order depth-first search: a view that is not VISIBLE is skipped together with its whole
     * subtree, the view itself is tested before its children, and the first match in child order
     * wins; returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type, Predicate<T> wanted) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && wanted.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, v -> true);
    }

    /**
     * Matches by the resource id Robolectric recorded when the drawable was created, so an
     * ImageView with no drawable, or one built any other way, never matches.
     */
    private static Predicate<ImageView> showing(int drawable) {
        return v -> v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == drawable;
    }

    /**
     * When several visible ImageViews show the same drawable, the first in tree order is clicked.
     */
    private static void tap(int drawable) {
        ImageView[] found = new ImageView[1];
        waitFor(() -> (found[0] = find(screen(), ImageView.class, showing(drawable))) != null);
        found[0].performClick();
    }

    @Test
    public void aPhotoWithATextLayerIsSentAsTheUsersStoryWithItsTagsAndShownAsItUploads() throws Exception {
        RubinoProfileObject me = openEditor("story_maker");
        // The earlier post gives the server a hashtag to offer as a completion for the partial tag
        // typed below.
        AppTestSupport.server().rubino.addPost(me.id, "evening #darband");
        tap(R.drawable.story_text_filled);
        EditText[] editor = new EditText[1];
        waitFor(() -> (editor[0] = find(screen(), EditText.class)) != null);
        editor[0].setText("sunset at ");
        // 10 is the length of "sunset at ", so the selection sits at the end of the text before
        // the partial tag is appended.
        editor[0].setSelection(10);
        editor[0].getText().append("#dar");
        // the server's hashtags complete the typed one
        TextView[] suggestion = new TextView[1];
        // Matches only a TextView whose whole text is the full tag; the check on the finished
        // sentence below shows that clicking it replaces the typed "#dar".
        waitFor(() -> (suggestion[0] = find(screen(), TextView.class, v -> "#darband".equals(v.getText().toString()))) != null);
        suggestion[0].performClick();
        editor[0].getText().append(" with @tara");
        tap(R.drawable.story_overlay_check);
        waitFor(() -> AppTestSupport.shownTexts(screen()).contains("sunset at #darband with @tara"));
        // the upload starts once the viewer is up; the server makes the story once the viewer has shown the upload
        CountDownLatch viewerUp = new CountDownLatch(1);
        // Every io task gets its own new thread that first waits (up to 10 s) on viewerUp, so no
        // upload work can start until the test has seen the viewer.
        RxJavaPlugins.setIoSchedulerHandler(io -> TestAppController.tracked(Schedulers.from(task -> new Thread(() -> {
            await(viewerUp);
            task.run();
        }).start())));
        // While this latch is set the server holds the story's creation, so the viewer can be seen
        // at 100% before the story exists.
        server.addStoryHeld = new CountDownLatch(1);
        find(screen(), StorySegmentsPanel.class).sendButton.performClick();

        waitFor(() -> ApplicationLoader.mainActivity.getLastFragment() instanceof StoryPreviewFragment
                && AppTestSupport.shownTexts(screen()).contains(me.username));
        viewerUp.countDown();
        // Upload progress has reached 100% while the server still holds the story.
        waitFor(() -> AppTestSupport.shownTexts(screen()).contains("100%"));
        server.addStoryHeld.countDown();
        // Once released, the story is stored and the 100% label goes away.
        waitFor(() -> server.storiesOf(me.id).size() == 1 && !AppTestSupport.shownTexts(screen()).contains("100%"));
        // another page's story, opened over it, is shown and marked seen
        String friend = AppTestSupport.phone();
        AppTestSupport.server().messenger.openSession(friend);
        StoryListOfAProfileObject other = new StoryListOfAProfileObject();
        other.profileObject = new RubinoProfileObject();
        other.profileObject.id = AppTestSupport.server().rubino.addPage(friend, AppTestSupport.fresh("story_friend"), false);
        // A page of a second phone with a story of its own, opened in a StoryFragment over the
        // preview.
        String his = server.addStory(other.profileObject.id, "Picture", "http://127.0.0.1:1/f.jpg", 0);
        ApplicationLoader.mainActivity.presentFragment(new StoryFragment(new ArrayList<>(List.of(other)), 0));
        // Being marked seen shows up as the signed-in page's id in that story's viewer list.
        waitFor(() -> server.viewers(his).contains(me.id));
        String story = server.storiesOf(me.id).get(0);
        assertNotNull(server.fileOf(story));
        JsonArray widgets = server.widgetsOf(story).getAsJsonArray();
        // One widget per tag in the text, in the order they were typed: the hashtag first, then
        // the mention, each stored without its leading sign.
        assertEquals(2, widgets.size());
        assertEquals("darband", widgets.get(0).getAsJsonObject().getAsJsonObject("hashtag").get("hashtag").getAsString());
        assertEquals("tara", widgets.get(1).getAsJsonObject().getAsJsonObject("mention").get("username").getAsString());
    }

    /**
     * All events of a call share a down time of 1000 and have event time 1000 + at, so callers
     * pass growing values of at within a gesture; waitFor with a condition that already holds is
     * called after every event.
     */
    private static void touch(View view, int action, float x, float y, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + at, action, x, y, 0));
        AppTestSupport.waitFor(() -> true);
    }

    @Test
    public void pollAndEmojiSliderStickersAreSentWhileALayerDroppedOnTheBinIsNotAndSwipingChangesTheFilter() throws Exception {
        RubinoProfileObject me = openEditor("poll_maker");
        AddStoryFragment.StoryCanvas canvas = find(screen(), AddStoryFragment.StoryCanvas.class);
        // swiping the picture to the left shows the next filter's name
        touch(canvas, MotionEvent.ACTION_DOWN, 380, 300, 0);
        touch(canvas, MotionEvent.ACTION_MOVE, 300, 300, 50);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 300, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 20, 300, 150);
        touch(canvas, MotionEvent.ACTION_UP, 20, 300, 200);
        waitFor(() -> AppTestSupport.shownTexts(screen()).contains("BlackAndWhite"));

        // a text with a tag, dropped on the bin
        tap(R.drawable.story_text_filled);
        EditText[] editor = new EditText[1];
        waitFor(() -> (editor[0] = find(screen(), EditText.class)) != null);
        editor[0].setText("#gone");
        tap(R.drawable.story_overlay_check);
        StoryEntityView[] layer = new StoryEntityView[1];
        // Waits for the text layer to be laid out (width above 0), since its centre is computed
        // from its position and size.
        waitFor(() -> (layer[0] = find(canvas, StoryEntityView.class, v -> v.type == StoryEntityView.TypeEnum.text)) != null && layer[0].getWidth() > 0);
        float fromX = layer[0].getX() + layer[0].getWidth() / 2f, fromY = layer[0].getY() + layer[0].getHeight() / 2f;
        // Event times continue from 1000, after the swipe's 0 to 200.
        touch(canvas, MotionEvent.ACTION_DOWN, fromX, fromY, 1000);
        touch(canvas, MotionEvent.ACTION_MOVE, fromX, fromY + 40, 1050);
        // The bin is looked up only after the drag has begun with the 40 px move, inside the
        // canvas; if it were not visible, find would return null and the next line would throw.
        View bin = find(canvas, ImageView.class, showing(R.drawable.rubino_overlay_trash_can));
        float binX = bin.getX() + bin.getWidth() / 2f, binY = bin.getY() + bin.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_MOVE, binX, binY, 1100);
        touch(canvas, MotionEvent.ACTION_UP, binX, binY, 1150);
        // A layer dropped on the bin is removed from the canvas, and its hashtag never reaches the
        // sent widgets below.
        waitFor(() -> find(canvas, StoryEntityView.class, v -> v.type == StoryEntityView.TypeEnum.text) == null);

        // a poll from the sticker sheet, its two choices typed
        tap(R.drawable.story_sticker_outline);
        PollSticker[] cell = new PollSticker[1];
        waitFor(() -> (cell[0] = find(screen(), PollSticker.class)) != null);
        ((View) cell[0].getParent()).performClick();
        PollSticker[] poll = new PollSticker[1];
        // The sticker being set up is a PollSticker not yet placed inside a StoryEntityView; it is
        // confirmed once it has been moved into one.
        waitFor(() -> (poll[0] = find(screen(), PollSticker.class)) != null && !(poll[0].getParent() instanceof StoryEntityView));
        poll[0].getDefaultFocusEditText().setText("Tea");
        ((EditText) poll[0].pollView.getChildAt(1)).setText("Coffee");
        tap(R.drawable.story_overlay_check);
        waitFor(() -> poll[0].getParent() instanceof StoryEntityView);
        // and an emoji slider
        tap(R.drawable.story_sticker_outline);
        EmojiSticker[] slider = new EmojiSticker[1];
        waitFor(() -> (slider[0] = find(screen(), EmojiSticker.class)) != null);
        ((View) slider[0].getParent()).performClick();
        waitFor(() -> (slider[0] = find(screen(), EmojiSticker.class)) != null && !(slider[0].getParent() instanceof StoryEntityView));
        tap(R.drawable.story_overlay_check);
        waitFor(() -> slider[0].getParent() instanceof StoryEntityView);
        find(screen(), StorySegmentsPanel.class).sendButton.performClick();

        // Waits for the widget list as well as the story, because the assertions read it.
        waitFor(() -> server.storiesOf(me.id).size() == 1 && server.widgetsOf(server.storiesOf(me.id).get(0)) != null);
        JsonArray widgets = server.widgetsOf(server.storiesOf(me.id).get(0)).getAsJsonArray();
        // Two widgets, in the order the stickers were added: the poll at index 0 and the slider at
        // index 1; the choices are kept as a JSON array of strings.
        assertEquals(2, widgets.size());
        assertEquals("EmojiSlider", widgets.get(1).getAsJsonObject().get("type").getAsString());
        assertEquals("Poll", widgets.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("[\"Tea\",\"Coffee\"]", widgets.get(0).getAsJsonObject().getAsJsonObject("poll").get("choices_list").toString());
    }

    /** Opens the sticker sheet and taps the sticker of that kind. */
    private static void pick(StoryEntityItem.StoryEntityTypeEnum kind) {
        tap(R.drawable.story_sticker_outline);
        StoryEntityView[] cell = new StoryEntityView[1];
        waitFor(() -> (cell[0] = find(screen(), StoryEntityView.class, v -> v.getTag() instanceof StoryEntityItem
                && ((StoryEntityItem) v.getTag()).storyEntityType == kind)) != null);
        cell[0].performClick();
    }

    @Test
    public void questionQuizClockAndDateStickersArePlacedOnTheStoryAndAMentionStickerIsSentAsItsWidget() throws Exception {
        RubinoProfileObject me = openEditor("sticker_maker");
        pick(StoryEntityItem.StoryEntityTypeEnum.questionPreview);
        QuestionSticker[] question = new QuestionSticker[1];
        waitFor(() -> (question[0] = find(screen(), QuestionSticker.class)) != null);
        question[0].getFocusEditText().setText("Ask me");
        tap(R.drawable.story_overlay_check);
        waitFor(() -> question[0].getParent() instanceof StoryEntityView);

        pick(StoryEntityItem.StoryEntityTypeEnum.quizPreview);
        QuizSticker[] quiz = new QuizSticker[1];
        // Waits for a QuizSticker that is not yet a placed layer, that is, the one being edited.
        waitFor(() -> (quiz[0] = find(screen(), QuizSticker.class)) != null && !(quiz[0].getParent() instanceof StoryEntityView));
        quiz[0].getDefaultFocusEditText().setText("Capital?");
        // Child 0 holds the quiz's rows; in rows 1 and 2 the EditText is child 1, and child 0 of
        // row 1, next to the first answer, is tapped.
        ViewGroup column = (ViewGroup) quiz[0].getChildAt(0);
        ((EditText) ((ViewGroup) column.getChildAt(1)).getChildAt(1)).setText("Tehran");
        ((EditText) ((ViewGroup) column.getChildAt(2)).getChildAt(1)).setText("Tabriz");
        ((ViewGroup) column.getChildAt(1)).getChildAt(0).performClick();
        tap(R.drawable.story_overlay_check);
        waitFor(() -> quiz[0].getParent() instanceof StoryEntityView);

        pick(StoryEntityItem.StoryEntityTypeEnum.clockPreview);
        pick(StoryEntityItem.StoryEntityTypeEnum.datePreview);
        pick(StoryEntityItem.StoryEntityTypeEnum.mentionPreview);
        EditText[] editor = new EditText[1];
        // Several EditTexts may be on screen; the focused one is the mention sticker's field.
        waitFor(() -> (editor[0] = find(screen(), EditText.class, EditText::isFocused)) != null);
        editor[0].setText("@nima");
        tap(R.drawable.story_overlay_check);
        // the question, quiz, clock and date are layers drawn on the picture; the mention is laid out too
        AddStoryFragment.StoryCanvas canvas = find(screen(), AddStoryFragment.StoryCanvas.class);
        // Each of the five layer types must be laid out (width above 0) on the canvas before the
        // story is sent.
        for (StoryEntityView.TypeEnum type : new StoryEntityView.TypeEnum[]{StoryEntityView.TypeEnum.question, StoryEntityView.TypeEnum.quiz,
                StoryEntityView.TypeEnum.clock, StoryEntityView.TypeEnum.date, StoryEntityView.TypeEnum.mention}) {
            waitFor(() -> find(canvas, StoryEntityView.class, v -> v.type == type && v.getWidth() > 0) != null);
        }
        find(screen(), StorySegmentsPanel.class).sendButton.performClick();

        waitFor(() -> server.storiesOf(me.id).size() == 1 && server.widgetsOf(server.storiesOf(me.id).get(0)) != null);
        JsonArray widgets = server.widgetsOf(server.storiesOf(me.id).get(0)).getAsJsonArray();
        // Of all placed stickers only the mention becomes a widget, with its username stored
        // without the "@".
        assertEquals(1, widgets.size());
        assertEquals("nima", widgets.get(0).getAsJsonObject().getAsJsonObject("mention").get("username").getAsString());
    }

    @Test
    public void aLongVideoIsCutIntoStoriesADroppedPartIsNotSentAndAnUndoneStrokeIsNotKept() throws Exception {
        File video = File.createTempFile("story", ".mp4");
        // Four arbitrary bytes: the file is never really decoded, since duration and size come
        // from the metadata registered below.
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
        // what the host's decoder would read from the file: 45 s of 640x360
        for (DataSource source : new DataSource[]{DataSource.toDataSource(video.getPath()),
                DataSource.toDataSource(ApplicationLoader.applicationContext, Uri.fromFile(video))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "45000");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        }
        RubinoProfileObject me = openEditor("video_maker", video, true);
        StorySegmentsPanel panel = find(screen(), StorySegmentsPanel.class);
        // A 45000 ms video gives three parts, shown as three thumbnails.
        waitFor(() -> panel.thumbnails.getChildCount() == 3);
        // the part shown, tapped again, can be dropped
        panel.thumbnails.getChildAt(0).performClick();
        panel.deleteButton.performClick();
        assertEquals(2, panel.thumbnails.getChildCount());
        // two strokes drawn on the part shown, the last one undone
        AddStoryFragment.StoryCanvas canvas = find(screen(), AddStoryFragment.StoryCanvas.class);
        tap(R.drawable.story_drawing_tools_filled);
        // Two horizontal strokes from x 40 to 360, at y 200 and y 600; using y in the event times
        // keeps the second stroke (600 to 700) after the first (200 to 300).
        for (int y : new int[]{200, 600}) {
            touch(canvas, MotionEvent.ACTION_DOWN, 40, y, y);
            touch(canvas, MotionEvent.ACTION_MOVE, 200, y, y + 50);
            touch(canvas, MotionEvent.ACTION_UP, 360, y, y + 100);
        }
        tap(R.drawable.story_overlay_undo);
        tap(R.drawable.story_overlay_check);
        panel.sendButton.performClick();
        // Collects, in sendingStories order, the stroke count of each story sent for this page; "1
        // 0 " means the drawn part keeps one stroke after the undo and the other part has none.
        String strokes = "";
        for (StoryObject sent : StoryStore.getInstance().sendingStories) {
            strokes += me.id.equals(sent.profile_id) ? sent.paintPaths.size() + " " : "";
        }
        assertEquals("1 0 ", strokes);

        // Both remaining parts become stories on the server.
        waitFor(() -> server.storiesOf(me.id).size() == 2);
    }

    @Test
    public void aRubinoPostIsSharedToTheUsersStoryOnItsPhoto() throws Exception {
        File photo = File.createTempFile("post", ".png");
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        // A post built locally, with one photo slide from the PNG, wrapped in a widget of type
        // PostTest that the editor is opened on; the null is cast to pick the StoryPollObject
        // constructor.
        Rubino.PostObjectFromServer fromServer = new Rubino.PostObjectFromServer();
        fromServer.id = "post1";
        fromServer.profile_id = "somebody";
        fromServer.post_profile_username = "sara_post";
        RubinoPostObject post = new RubinoPostObject();
        post.setPost(fromServer);
        post.photoSlideObject = new PhotoSlideObject();
        post.photoSlideObject.getItems().add(new PhotoSlideItem(photo));
        WidgetStoryObject widget = new WidgetStoryObject((StoryPollObject) null, null);
        widget.type = WidgetStoryObject.WidgetTypeEnum.PostTest;
        widget.rubinoPostObject = post;

        RubinoProfileObject me = openEditor("post_sharer", new AddStoryFragment(widget, 0));
        // The editor shows the post author's username with a leading "@".
        waitFor(() -> AppTestSupport.shownTexts(screen()).contains("@sara_post"));
        find(screen(), StorySegmentsPanel.class).sendButton.performClick();
        waitFor(() -> server.storiesOf(me.id).size() == 1);
    }
}
