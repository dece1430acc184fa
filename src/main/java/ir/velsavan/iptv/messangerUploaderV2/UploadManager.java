/*
 * Starts file uploads and relays each operation's callbacks to the app-wide NotificationCenter. A
 * caller passes a File or a filled UploadTask, and startUpload wraps it in a new
 * FileUploadOperationMessenger, attaches a listener, starts it and returns it. The listener turns
 * progress, success and failure into notifications posted on the UI thread, each carrying the
 * operation itself. No list of running uploads is kept here; the returned operation is the
 * caller's handle.
 */
package ir.velsavan.iptv.messangerUploaderV2;

import java.io.File;

import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.model.messenger.RGHMessage;

/**
 * Sends files to the messenger's file servers, each as a FileUploadOperationMessenger, and tells
 * the app of each one's progress and end through the NotificationCenter (FILE_UPLOAD_PROGRESS,
 * FILE_UPLOADED, or FILE_UPLOAD_FAILED; the argument is the operation).
 */
public class UploadManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no lock and always returns this
     * same object.
     */
    private static final UploadManager instance = new UploadManager();

    /** One file to send, under the id the caller chose for it. */
    public static class UploadTask {
        public int id;
        public String filePath;
        public String fileName;
        public String mimeType;
        /** The size to announce before the file is all written (with an operation of known size). */
        public long knownSize;
        public int flags;
        /** Whether the chat is told that a file is being sent into it. */
        public boolean showActivity;
        public String chatGuid;
        /** The message the file is sent in, if any. */
        public PendingMessage message;
    }

    /** A message on its way, whose content carries the file. */
    public static class PendingMessage {
        public RGHMessage content;
    }

    public static UploadManager getInstance() {
        return instance;
    }

    /** Starts sending the file under this id, on the main thread. */
    public FileUploadOperationMessenger startUpload(File file, int uploadId) {
        // Only id, path, name and mime type are filled here; knownSize and flags stay 0,
        // showActivity false, and chatGuid and message null.
        UploadTask task = new UploadTask();
        task.id = uploadId;
        task.filePath = file.getPath();
        task.fileName = file.getName();
        // The extension is the text after the last dot, e.g. "clip.mp4" gives "mp4" and then
        // "video/mp4"; an extension the platform does not know leaves mimeType null.
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName());
        task.mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return startUpload(task);
    }

    /** Starts sending the task's file, on the main thread. */
    public FileUploadOperationMessenger startUpload(UploadTask task) {
        // Each call builds a fresh operation, so starting the same task twice gives two
        // independent uploads.
        FileUploadOperationMessenger operation = new FileUploadOperationMessenger(task, false);
        // Every callback posts the operation itself, so observers must tell uploads apart from the
        // object they receive.
        operation.setListener(new FileUploadOperationMessenger.UploadListener() {
            @Override
            public void onError(FileUploadOperationMessenger uploader) {
                NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.FILE_UPLOAD_FAILED, uploader);
            }

            // Start is not announced; observers first hear of an operation through progress,
            // completion or failure.
            @Override
            public void onStart(FileUploadOperationMessenger uploader) {
            }

            @Override
            public void onProgress(FileUploadOperationMessenger uploader) {
                NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.FILE_UPLOAD_PROGRESS, uploader);
            }

            @Override
            public void onDone(FileUploadOperationMessenger uploader) {
                NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.FILE_UPLOADED, uploader);
            }
        });
        // The listener is set before start(), so any callback the operation makes once running
        // finds it in place.
        operation.start();
        return operation;
    }
}
