/*
 * Runs each story's send as one Rx chain: request an upload slot, send the file in ordered parts,
 * then call addStory with the file id and the key the last part returned, finishing on the main
 * thread. sendingStories and the uploads map of disposables are shared with StoryController and
 * StoryPage. A story enters the list in add, leaves it on success or on remove, and stays listed
 * with isSending false after a failure. remove disposes the running chain, so it can cancel a send
 * at any step.
 */
package ir.velsavan.iptv.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.RubinoPostSender;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.AddStoryInput;
import ir.velsavan.iptv.model.RubinoRequestUploadFileInput;
import ir.velsavan.iptv.model.RubinoRequestUploadFileOutput;
import ir.velsavan.iptv.model.StoryObject;

/**
 * The user's stories this device is sending. Each one's file goes to the Rubino file server in
 * parts, then the story is made (addStory). Progress comes as storyUploadProgress(rnd, percent),
 * the end as storyUploadCompleted(rnd) or storyUploadFailed(rnd); rnd is the story's upload key.
 * A story that failed stays listed, no longer sending.
 */
public class StoryStore {
    private static StoryStore instance;
    private final Random random = new Random();
    public final ArrayList<StoryObject> sendingStories = new ArrayList<>();
    /**
     * The running chain for each story, kept so remove can dispose it; entries leave when the
     * chain ends either way.
     */
    private final HashMap<StoryObject, Disposable> uploads = new HashMap<>();

    public static synchronized StoryStore getInstance() {
        if (instance == null) {
            instance = new StoryStore();
        }
        return instance;
    }

    /** Starts sending the story. */
    public void add(final StoryObject story) {
        // Zero means no upload key yet, so it draws until it gets a non-zero one. A story that
        // already has a key keeps it, so a failed story sent again keeps its key.
        while (story.rnd == 0) {
            story.rnd = random.nextInt();
        }
        story.isSending = true;
        // Sending a listed story again, as after a failure, does not list it twice.
        if (!sendingStories.contains(story)) {
            sendingStories.add(story);
        }
        final File file;
        try {
            file = fileOf(story);
        } catch (Exception e) {
            AppLogger.logException(e);
            failed(story);
            return;
        }
        RubinoRequestUploadFileInput request = new RubinoRequestUploadFileInput();
        request.file_name = file.getName();
        request.file_size = file.length();
        // Only Video is sent as a video; every other story type goes as a picture.
        request.file_type = story.story_type == StoryObject.StoryTypeEnum.Video ? RubinoRequestUploadFileInput.FileType.Video : RubinoRequestUploadFileInput.FileType.Picture;
        request.profile_id = story.profile_id;
        uploads.put(story, MessengerApi.getInstance().rubinoRequestUploadFile(request)
                .observeOn(Schedulers.io())
                .flatMap(opened -> upload(story, opened.data, file)
                        .map(hashFileReceive -> new String[]{opened.data.file_id, hashFileReceive}))
                .flatMap(uploaded -> {
                    AddStoryInput input = new AddStoryInput();
                    input.profile_id = story.profile_id;
                    input.file_id = uploaded[0];
                    input.hash_file_receive = uploaded[1];
                    input.story_type = story.story_type;
                    input.duration = story.duration;
                    input.rnd = story.rnd;
                    input.widget_story_list = story.widget_story_list;
                    return MessengerApi.getInstance().addStory(input);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> {
                    uploads.remove(story);
                    sendingStories.remove(story);
                    story.isSending = false;
                    if (added.data != null && added.data.story != null) {
                        // The server id is taken only when the answer carries the story; otherwise
                        // the story's id stays as it was.
                        story.id = added.data.story.id;
                    }
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.storyUploadCompleted, story.rnd);
                }, error -> {
                    AppLogger.logException(error);
                    uploads.remove(story);
                    failed(story);
                }));
    }

    /** Whether a story is being sent, or one failed to be sent; null when neither. */
    public StoryController.ProfileStorySendingStatusEnum getSendingStatus() {
        // Scans the whole list. Any story no longer sending gives ERRORSENDING at once, even if
        // others are still sending; a list where all are sending gives SENDINGSTORY, and an empty
        // list gives null. For example, [sending, failed] gives ERRORSENDING.
        StoryController.ProfileStorySendingStatusEnum status = null;
        for (StoryObject story : sendingStories) {
            if (!story.isSending) {
                return StoryController.ProfileStorySendingStatusEnum.ERRORSENDING;
            }
            status = StoryController.ProfileStorySendingStatusEnum.SENDINGSTORY;
        }
        return status;
    }

    /** Stops sending the story and forgets it. */
    public void remove(StoryObject story) {
        Disposable upload = uploads.remove(story);
        if (upload != null) {
            // Disposing stops the chain, so no completion or failure notification is posted for it
            // afterwards.
            upload.dispose();
        }
        sendingStories.remove(story);
    }

    private void failed(StoryObject story) {
        story.isSending = false;
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.storyUploadFailed, story.rnd);
    }

    /**
     * The file to send: a picture is drawn with its overlay (the layers the user added) on top,
     * scaled to the picture; a video goes as it is.
     */
    private File fileOf(StoryObject story) throws Exception {
        // A video, or a picture without a bitmap, is sent unchanged from its file path.
        if (story.story_type == StoryObject.StoryTypeEnum.Video || story.mediaBitmap == null) {
            return new File(story.filePath);
        }
        // Canvas needs a mutable bitmap, so the picture is copied, and the story's own bitmap is
        // left untouched.
        Bitmap result = story.mediaBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (story.overlay != null) {
            // A null source rect and a destination covering the whole picture stretch the overlay
            // to the picture's size, whatever its own size.
            new Canvas(result).drawBitmap(story.overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        }
        // Named by the upload key, so each story writes its own cache file, and a resend of the
        // same story overwrites it.
        File file = new File(ApplicationLoader.applicationContext.getCacheDir(), "story" + story.rnd + ".jpg");
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 87, out);
        }
        return file;
    }

    /** Sends the file's parts in order, reading each part only when it is sent, telling the progress; answers the key the last part returns. */
    private Observable<String> upload(StoryObject story, RubinoRequestUploadFileOutput opened, File file) {
        long length = file.length();
        // Ceiling division: a file two and a half parts long gives 3 parts, exactly two parts
        // gives 2, and an empty file still gives 1 part.
        int total = (int) Math.max(1, (length + RubinoPostSender.PART_SIZE - 1) / RubinoPostSender.PART_SIZE);
        // concatMap sends one part at a time and in order, starting the next only after the
        // previous one answered.
        return Observable.range(1, total)
                .concatMap(number -> MessengerApi.getInstance().rubinoUploadFile(opened.server_url,
                        RubinoPostSender.readPart(file, number, length),
                        number, total, opened.hash_file_request, opened.file_id)
                        .observeOn(Schedulers.io())
                        .doOnNext(part -> NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.storyUploadProgress, story.rnd, number * 100.0 / total)))
                .lastOrError()
                .map(last -> last.data.hash_file_receive)
                .toObservable();
    }
}
