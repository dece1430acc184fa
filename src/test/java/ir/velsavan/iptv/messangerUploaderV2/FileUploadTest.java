/*
 * Checks that an upload started through UploadManager reaches the stub messenger server byte for
 * byte. Each test writes seeded random bytes to a file in the cache directory and registers a
 * NotificationCenter observer that ignores every upload but its own task id. It then starts the
 * upload and waits until the FILE_UPLOADED notification has stored the operation. Finally it
 * compares the server's copy, keyed by the operation's uploadId, with the original bytes.
 * Observers are removed in finally blocks, so a failed wait never leaves a listener on the shared
 * NotificationCenter instance.
 */
package ir.velsavan.iptv.messangerUploaderV2;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    @Test
    public void sendsAFileInPartsAndReportsProgressAndTheEnd() throws Exception {
        AppTestSupport.signIn(phone());
        // 716,923 bytes is not a multiple of the 256 KiB part size noted in the next test: 2 ×
        // 262,144 = 524,288, so the last part holds the remaining 192,635 bytes.
        byte[] content = new byte[700 * 1024 + 123];
        // A fixed seed gives the same bytes on every run, so a failure repeats.
        new Random(7).nextBytes(content);
        File file = new File(ApplicationLoader.applicationContext.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        List<Long> progress = new ArrayList<>();
        // A lambda can only capture effectively final locals, so the observer writes its result
        // into this one-slot array.
        FileUploadOperationMessenger[] done = new FileUploadOperationMessenger[1];
        NotificationCenter.NotificationObserver observer = (id, args) -> {
            FileUploadOperationMessenger operation = (FileUploadOperationMessenger) args[0];
            // Only task 42 counts; notifications for any other upload, such as task 43 in the next
            // test, are dropped. The cast assumes both notification ids carry the operation as
            // their first argument.
            if (operation.uploadTask.id != 42) {
                return;
            }
            if (id == NotificationCenter.FILE_UPLOAD_PROGRESS) {
                progress.add(operation.getUploadedBytes());
            } else {
                done[0] = operation;
            }
        };
        NotificationCenter.getInstance().addObserver(observer, NotificationCenter.FILE_UPLOAD_PROGRESS);
        NotificationCenter.getInstance().addObserver(observer, NotificationCenter.FILE_UPLOADED);

        try {
            UploadManager.getInstance().startUpload(file, 42);
            waitFor(() -> done[0] != null);
        } finally {
            NotificationCenter.getInstance().removeObserver(observer, NotificationCenter.FILE_UPLOAD_PROGRESS);
            NotificationCenter.getInstance().removeObserver(observer, NotificationCenter.FILE_UPLOADED);
        }

        // A dropped, repeated or reordered part changes the stored bytes and fails this check.
        assertArrayEquals(content, AppTestSupport.server().messenger.files.content(String.valueOf(done[0].uploadId)));
        assertTrue(done[0].accessHashRec != null);
        // Progress must be reported at least twice and must end at the full length: for example
        // 262,144, 524,288, then 716,923.
        assertTrue(progress.size() >= 2 && progress.get(progress.size() - 1) == content.length);
    }

    @Test
    public void aFileWhoseLastPartIsOneByteIsSentWhole() throws Exception {
        AppTestSupport.signIn(phone());
        // the operation sends 256 KiB parts, so the second and last part is one byte
        byte[] content = new byte[256 * 1024 + 1];
        new Random(8).nextBytes(content);
        File file = new File(ApplicationLoader.applicationContext.getCacheDir(), "odd.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        FileUploadOperationMessenger[] done = new FileUploadOperationMessenger[1];
        NotificationCenter.NotificationObserver observer = (id, args) -> {
            // Only FILE_UPLOADED is registered here, so the task id is the only filter needed.
            if (((FileUploadOperationMessenger) args[0]).uploadTask.id == 43) {
                done[0] = (FileUploadOperationMessenger) args[0];
            }
        };
        NotificationCenter.getInstance().addObserver(observer, NotificationCenter.FILE_UPLOADED);
        try {
            UploadManager.getInstance().startUpload(file, 43);
            waitFor(() -> done[0] != null);
        } finally {
            NotificationCenter.getInstance().removeObserver(observer, NotificationCenter.FILE_UPLOADED);
        }
        // This passes only if the one-byte final part was sent too.
        assertArrayEquals(content, AppTestSupport.server().messenger.files.content(String.valueOf(done[0].uploadId)));
    }
}
