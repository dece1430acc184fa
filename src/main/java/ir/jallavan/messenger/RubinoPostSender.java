/*
 * Posts a Rubino photo or video in three network steps chained with RxJava. It asks the API to
 * open an upload for the file, sends the file part by part to the server URL that the answer
 * names, and then adds the post using the returned file id and the key from the last part. The one
 * shared sender keeps every send's subscription itself, so a send is not tied to any screen. The
 * file is read on an io scheduler thread. Success adds the post to the page's post count on the
 * main thread, and a failure at any step is logged and reported in a toast, with no retry.
 */
package ir.jallavan.messenger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.insta.RubinoDraftManager;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.RubinoRequestUploadFileInput;
import ir.velsavan.iptv.model.RubinoRequestUploadFileOutput;

/**
 * Sends a composed Rubino post as the user's current page: its file goes to the Rubino file
 * server in parts, then the post is made with the caption, the comment setting and the tagged
 * pages. The send goes on after the screens that started it are gone.
 */
public class RubinoPostSender {
    /** The bytes of one part sent to the Rubino file server. */
    public static final int PART_SIZE = 128 * 1024;
    /**
     * Created lazily by the synchronized getInstance, so only one sender ever exists.
     */
    private static RubinoPostSender instance;
    /**
     * Collects every send's subscription. Sends already running keep going when another one
     * starts.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static synchronized RubinoPostSender getInstance() {
        if (instance == null) {
            instance = new RubinoPostSender();
        }
        return instance;
    }

    public void send(RubinoDraftManager.RubinoSendingPost post) {
        // Only the first item is sent. An empty items list throws IndexOutOfBoundsException here,
        // before any request is made.
        RubinoDraftManager.SendingItem item = post.items.get(0);
        // The page is read once, so the file and the post both go to the page that was current
        // when send was called, even if the user switches page during the upload.
        String profileId = InstaAppPreferences.getInstance().getMyProfile().id;
        File file = new File(item.path);

        RubinoRequestUploadFileInput request = new RubinoRequestUploadFileInput();
        request.file_name = file.getName();
        // File.length() gives 0 for a missing file, so the upload is still requested, with a size
        // of 0.
        request.file_size = file.length();
        request.file_type = item.isVideo ? RubinoRequestUploadFileInput.FileType.Video : RubinoRequestUploadFileInput.FileType.Picture;
        request.profile_id = profileId;

        disposables.add(MessengerApi.getInstance().rubinoRequestUploadFile(request)
                .observeOn(Schedulers.io())
                .flatMap(opened -> upload(opened.data, file)
                        .map(hashFileReceive -> new String[]{opened.data.file_id, hashFileReceive}))
                .flatMap(uploaded -> {
                    Rubino.AddPostInput input = new Rubino.AddPostInput(profileId);
                    input.file_id = uploaded[0];
                    input.hash_file_receive = uploaded[1];
                    input.post_type = item.isVideo ? Rubino.FileTypeEnum.Video : Rubino.FileTypeEnum.Picture;
                    input.caption = post.caption;
                    input.allow_show_comment = post.allowComment;
                    for (RubinoProfileObject profile : post.taggedProfiles) {
                        input.tagged_profiles.add(profile.id);
                    }
                    return MessengerApi.getInstance().rubinoAddPost(input);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> RubinoRepository.getInstance().increaseProfilePostCount(added.data.post, profileId),
                        error -> {
                            // Reached by a failure in any of the three steps, or by an IOException
                            // from readPart. The chain then ends, and nothing already sent is
                            // undone.
                            AppLogger.logException(error);
                            ToastHelper.show(ApplicationLoader.applicationContext, "خطا در ارسال");
                        }));
    }

    /** Sends the file's parts in order, reading each part only when it is sent; answers the key the last part returns. */
    private Observable<String> upload(RubinoRequestUploadFileOutput opened, File file) {
        long length = file.length();
        // A ceiling division. For example, 300000 bytes gives (300000 + 131071) / 131072 = 3
        // parts, of 131072, 131072 and 37856 bytes. An empty file still counts as one part, which
        // is empty.
        int total = (int) Math.max(1, (length + PART_SIZE - 1) / PART_SIZE);
        // concatMap sends the parts one after another and maps the next number only after the
        // previous request has finished. That is why at most one part's bytes are held in memory.
        return Observable.range(1, total)
                .concatMap(number -> MessengerApi.getInstance().rubinoUploadFile(opened.server_url,
                        readPart(file, number, length),
                        number, total, opened.hash_file_request, opened.file_id)
                        .observeOn(Schedulers.io()))
                .lastOrError()
                .map(last -> last.data.hash_file_receive)
                .toObservable();
    }

    /** Part number (from 1) of the file, read only when it is sent. */
    public static byte[] readPart(File file, int number, long length) throws IOException {
        // The cast to long comes before the multiplication, so files over 2 GiB do not overflow
        // the offset. As an int, it would wrap once number - 1 reached 16384.
        long start = (long) (number - 1) * PART_SIZE;
        // Every part is full except the last one. For a 300000-byte file, part 3 starts at 262144
        // and gets 300000 - 262144 = 37856 bytes.
        byte[] part = new byte[(int) Math.min(PART_SIZE, length - start)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            // readFully throws EOFException if the file has become shorter than the length
            // measured at the start.
            in.readFully(part);
        }
        return part;
    }
}
