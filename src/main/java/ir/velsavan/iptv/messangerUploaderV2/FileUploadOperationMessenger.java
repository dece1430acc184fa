/*
 * Uploads a local file to the messenger server in fixed-size parts, with several part requests in
 * flight at once. start() calls sendFileRequest(), which asks the server for an upload URL, id and
 * send hash. fillUploadQueue() then calls uploadNextChunk() to read parts and sendChunk() to post
 * them. Each successful part response lets SpeedMeasureSubscriber report progress, retune the
 * number of parallel requests from measured throughput, and either finish or refill the queue.
 * Failed parts are retried with growing delays, and a final failure or cancel() ends the upload
 * through clearUploadState(). In known-size mode part 1 is held back and later sent by
 * resumeUpload() through SmallPartUploadCallback, and both paths must answer before onDone fires.
 */
package ir.velsavan.iptv.messangerUploaderV2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.messanger.model.InputUploadBigFilePartObject;
import ir.velsavan.iptv.messanger.model.InputUploadFilePartObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RequestSendFileInput;
import ir.velsavan.iptv.model.RequestSendFileOutput;
import ir.velsavan.iptv.model.RubinoRequestUploadFileInput;
import ir.velsavan.iptv.model.SendChatActivityInput;
import ir.ralbefen.messenger.manager.ChatManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.jallavan.messenger.Utilities;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import java.util.concurrent.TimeUnit;
import retrofit2.Call;
import ir.velsavan.iptv.model.SendFileOutput;

/**
 * The counters activeRequests and pendingCalls, the read position and the status are shared
 * between the main thread, the RxJava io threads and the network callbacks. Only the fill loop and
 * the success-path decrement of activeRequests run under lock.
 */
public class FileUploadOperationMessenger {
    public UploadManager.UploadTask uploadTask;
    public String dcId;
    public String accessHashSend;
    public String accessHashRec;
    public boolean useKnownSize;
    public boolean skipFirstChunk;
    Handler handler = new Handler();
    public long uploadId = 0;
    int activeRequests;
    int savedRequestCount;
    int pendingCalls;
    long startTime;
    long bytesSinceMeasure;
    long lastProgressTime;
    long uploadedBytes;
    UploadingStatus status = UploadingStatus.notStarted;
    UploadListener listener;
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Retry waits in seconds, indexed by retry count. Failures retry only while the count is below
     * 5, so only indexes 0 to 4 are reached.
     */
    long[] retryDelays = {1, 3, 5, 10, 20, 20, 20, 20, 20};
    long lastSpeed = 0;
    /**
     * Guards fillUploadQueue's loop and the decrement of activeRequests after a successful part,
     * so a refill does not read a half-updated count.
     */
    final Object lock = new Object();
    /**
     * Direction flag for the request-count hill climb in SpeedMeasureSubscriber: true means the
     * last change added requests, false means it removed them.
     */
    boolean speedToggle = true;
    private SharedPreferences uploadPrefs;
    private String uploadUrl;
    private String fileHash;
    private long readOffset;
    private long lastActivityTime;
    /**
     * Files above this size start with 3 parallel part requests instead of 1.
     */
    private long bigFileThreshold = 5 * 1024 * 1024;
    private boolean isBigFile;
    private int partIndex;
    private long fileId;
    private FileInputStream fileStream;
    private int partCounter;


    int totalParts;
    long fileSize;
    private byte[] chunkBuffer;
    long skipBytes = 0;
    boolean gotResponse = false;
    boolean isLastPart = false;
    int maxRequests = 1;
    /**
     * Bytes per part. It must not change once the stream is open, because chunkBuffer, totalParts
     * and the skipped first part all use it.
     */
    int partSize = 128 * 1024;
    int resumeOffset;

    /**
     * With a known size the file may still be growing, so part 1 is skipped here and uploaded
     * later by resumeUpload(). The larger part size only applies when logging is enabled.
     */
    public FileUploadOperationMessenger(UploadManager.UploadTask uploadTask, boolean knownSize) {
        this.uploadTask = uploadTask;
        this.useKnownSize = knownSize;
        this.skipFirstChunk = knownSize;
        if (AppLogger.enabled) {
            partSize = 256 * 1024;
        }
    }

    /**
     * Sends the held-back first part as server part 1, using the real total part count.
     * SmallPartUploadCallback handles the answer and any retries.
     */
    void uploadChunk(final int retryCount, final byte[] chunk) {
        MessangerApi.getInstance().uploadPart(uploadUrl, chunk, 1, totalParts, accessHashSend, uploadId + "", new SmallPartUploadCallback(this, chunk, retryCount));
    }

    /**
     * Drops the resume entries stored under the MD5 of the file path and closes the read stream.
     * It runs on done, error and cancel.
     */
    void clearUploadState() {
        if (this.uploadPrefs == null)
            this.uploadPrefs = ApplicationLoader.applicationContext.getSharedPreferences("uploadinfo", Context.MODE_PRIVATE);

        this.uploadPrefs.edit()
                .remove(this.fileHash + "_time")
                .remove(this.fileHash + "_size")
                .remove(this.fileHash + "_uploaded")
                .remove(this.fileHash + "_id")
                .remove(this.fileHash + "_iv")
                .remove(this.fileHash + "_key")
                .remove(this.fileHash + "_ivc").commit();
        // A failure while closing is only logged, so clearing the stored state never aborts the
        // caller.
        try {
            if (this.fileStream != null) {
                this.fileStream.close();
                this.fileStream = null;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }

    }

    /**
     * Counts the call in pendingCalls and posts one part. The server numbering is one-based, so
     * local part index 0 goes out as part 1. Retries call this again with the same bytes and a
     * higher retryCount.
     */
    void sendChunk(final int retryCount, byte[] bytes, final int partNumber, int totalPartsF, long endOffset, long size) {
        this.pendingCalls++;

        final byte[] chunk = bytes;
        // While the final size is unknown the total is sent as 0. After resumeUpload() clears
        // useKnownSize, the real count is sent.
        final int totalParts = this.useKnownSize ? 0 : totalPartsF;
        final long chunkSize = size;
        // Diagnostic only: logs when the hex of the first byte of part 1 or 2 contains the given
        // text. The upload continues either way.
        if (partNumber == 1) {
            if (Integer.toHexString(chunk[0]).contains("a2")) {
                AppLogger.log("videoUploadErrorrrr", "uploadtest " + "videoUploadErrorrrr2");
            }
        }

        if (partNumber == 2) {
            if (Integer.toHexString(chunk[0]).contains("a2")) {
                AppLogger.log("videoUploadErrorrrr", "uploadtest " + "videoUploadErrorrrr3");
            }
        }

        MessangerApi.getInstance().uploadPart(uploadUrl, chunk, partNumber + 1, totalParts, accessHashSend, uploadId + "", new PartUploadCallback(this, chunk, chunkSize, retryCount, partNumber, totalParts, endOffset));


    }

    /**
     * Stops pending handler work, tells the listener through onError, and disposes all Rx
     * subscriptions. Any retry added to the disposed composite afterwards is disposed at once. The
     * status is then marked cancelled so a late requestSendFile answer is ignored.
     */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        listener.onError(this);
        disposables.dispose();
        status = UploadingStatus.cancled;
        clearUploadState();
    }

    public int getTaskFlags() {
        return uploadTask.flags;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Runs once: any status other than notStarted makes later calls do nothing. The preferences
     * must be loaded before clearUploadState() can run.
     */
    public void start() {
        if (status != UploadingStatus.notStarted) return;
        listener.onStart(this);
        status = UploadingStatus.requestingSendFile;
        this.uploadPrefs = ApplicationLoader.applicationContext.getSharedPreferences("uploadinfo", Context.MODE_PRIVATE);
        sendFileRequest();
    }

    /**
     * Asks the server for upload details. The declared size comes from the file length, or from
     * knownSize when the file is still being written.
     */
    private void sendFileRequest() {

        RubinoRequestUploadFileInput fileInput = new RubinoRequestUploadFileInput();

        RequestSendFileInput requestSendFileInput = new RequestSendFileInput();
        requestSendFileInput.size = new File(uploadTask.filePath).length();
        if (useKnownSize) {
            requestSendFileInput.size = uploadTask.knownSize;
        }
        requestSendFileInput.file_name = uploadTask.fileName;
        requestSendFileInput.mime = uploadTask.mimeType;
        try {
            // Shows an uploading indicator in the chat except for voice files. Any exception here,
            // for example from a missing message, is swallowed so it cannot block the upload.
            if (uploadTask.showActivity && uploadTask.message.content.file_inline.type != FileInlineObject.FileInlineType.Voice) {
                lastActivityTime = System.currentTimeMillis();
                ChatManager.getInstance().sendChatActivity(uploadTask.chatGuid, SendChatActivityInput.ActivityEnum.Uploading);
            }
        } catch (Exception e) {
        }
        // Example: a 6 MB file exceeds the 5 MB threshold, so three parts are sent in parallel
        // from the start instead of one.
        if (requestSendFileInput.size > bigFileThreshold) {
            this.maxRequests = 3;
        }


        // The answer is handled on an io thread, where the server fields are stored and the first
        // parts are queued. Only the observer runs on the main thread. An exception thrown inside
        // doOnNext reaches onError there.
        disposables.add(MessengerApi.getInstance().requestSendFile(requestSendFileInput)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<MessangerOutput<RequestSendFileOutput>>() {
                    @Override
                    public void accept(MessangerOutput<RequestSendFileOutput> requestSendFileOutputMessangerOutput) throws Exception {
                        // Cancel may land while the request is in flight. Returning here keeps a
                        // cancelled upload from switching back to uploading.
                        if (status == UploadingStatus.cancled) return;
                        accessHashSend = requestSendFileOutputMessangerOutput.data.access_hash_send;
                        uploadId = requestSendFileOutputMessangerOutput.data.id;
                        dcId = requestSendFileOutputMessangerOutput.data.dc_id + "";
                        uploadUrl = requestSendFileOutputMessangerOutput.data.upload_url;
                        status = UploadingStatus.uploading;
                        startTime = System.currentTimeMillis();
                        fillUploadQueue();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<RequestSendFileOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<RequestSendFileOutput> requestSendFileOutputMessangerOutput) {

                    }

                    // The request failed or processing its answer threw, so the whole upload ends
                    // in error.
                    @Override
                    public void onError(Throwable e) {
                        status = UploadingStatus.error;
                        listener.onError(FileUploadOperationMessenger.this);


                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    /**
     * Tops up in-flight parts to maxRequests. Example: with 1 active and maxRequests 3, the loop
     * tries two more parts and stops at the first one uploadNextChunk refuses.
     */
    public void fillUploadQueue() {
        // uploadId is still 0 until the server answers requestSendFile, so nothing can be sent
        // before that.
        if (uploadId == 0) return;
        synchronized (lock) {
            for (int i = activeRequests; i < maxRequests; i++) {
                boolean upload = uploadNextChunk();
                if (!upload) {
                    return;
                }
            }

        }
    }

    /**
     * Reads the next part, updates the read position and part index, and hands a copy of the bytes
     * to sendChunk. It returns true only when a part was sent. False means wait, done or failed.
     */
    private boolean uploadNextChunk() {
        // In known-size mode, data written so far (skipBytes) must stay at least two parts ahead
        // of what has been read. This keeps a part from being read before the file holds it.
        if (useKnownSize && skipBytes < partSize * 2) {// not enough data available yet
            return false;
        }
        if (useKnownSize && (readOffset + partSize * 2) >= skipBytes) {// not enough data available yet
            return false;
        }
        if (status != UploadingStatus.uploading) return false;
        int currentRequestLen = 0;
        int partNumber;
        int partCount;
        long endOffset;

        try {

            try {
                // Renews the chat uploading indicator at most once every 4 seconds.
                if (uploadTask.showActivity && lastActivityTime < System.currentTimeMillis() - 4000) {
                    if (uploadTask.message.content.file_inline.type != FileInlineObject.FileInlineType.Voice) {
                        lastActivityTime = System.currentTimeMillis();
                        ChatManager.getInstance().sendChatActivity(uploadTask.chatGuid, SendChatActivityInput.ActivityEnum.Uploading);
                    }
                }
            } catch (Exception e) {
            }

            // Stream setup if needed
            if (this.fileStream == null) {
                AppLogger.log("uploadTest", "uploadTest streamCreating");
                // The stream is opened lazily on the first part. If skipFirstChunk is set, the
                // first partSize bytes are skipped and numbering starts at index 1, leaving part 1
                // for resumeUpload().
                File fileObj = new File(uploadTask.filePath);
                this.fileStream = new FileInputStream(fileObj);
                if (skipFirstChunk) {
                    this.fileStream.skip(partSize);
                    this.partIndex = 1;
                }
                this.chunkBuffer = new byte[partSize];
                // resumeOffset, when set, takes priority as the size. Otherwise the size is the
                // known size or the current file length.
                this.fileSize = resumeOffset != 0 ? resumeOffset :
                        (this.useKnownSize ? uploadTask.knownSize : fileObj.length());
                if (this.fileSize > (10 * 1024 * 1024)) {
                    this.isBigFile = true;
                }
                // Ceiling division. Example: 300 KB with 128 KB parts gives (307200 + 131071) /
                // 131072 = 3 parts, and the last one is 44 KB.
                this.totalParts = (int) ((fileSize + partSize - 1) / partSize);
                this.fileHash = Utilities.MD5(uploadTask.filePath);

                long uploadId = System.currentTimeMillis() / 1000;
                this.uploadedBytes = this.readOffset;
                AppLogger.log("uploadTest", "uploadTest streamCreated");

            }

            // Check if resume makes sense
            if (this.resumeOffset != 0) {
                // When resuming, stop if a full part would run past the bytes the file currently
                // holds.
                long total = this.fileStream.getChannel().size();
                if ((this.readOffset + partSize) > total) {
                    AppLogger.log("uploadTest", "uploadTest uploadRequest return1");
                    return false;
                }
            }

            // If we've uploaded all parts, we're done
            if (this.partIndex >= this.totalParts) {
                // All parts have been read, so there is nothing left to queue.
                AppLogger.log("uploadTest", "uploadTest uploadRequest return2");
                return false;
            }

            // If this is the last part and we have active requests, wait for them to complete
            if (this.partIndex == this.totalParts - 1 && this.activeRequests > 0) {
                // The last part is held back until every other part has answered. Its response
                // then sees activeRequests reach 0 and can mark the upload done.
                AppLogger.log("uploadTest", "uploadTest uploadRequest return3");
                return false;
            }

            // Read chunk from file
            currentRequestLen = this.fileStream.read(chunkBuffer);
            // read may return fewer than partSize bytes at the end of the file, and -1 once
            // nothing is left.
            AppLogger.log("currentRequestBytes", "current" + currentRequestLen);

            if (currentRequestLen == -1) {
                // EOF reached
                AppLogger.log("uploadTest", "uploadTest uploadRequest return4");

                return false;
            }

            // Prepare the chunk for upload
            ByteBuffer bufferSmaller = ByteBuffer.allocate(0 + currentRequestLen);

            // Check if we've reached the end of the file
            if (currentRequestLen != partSize || (this.resumeOffset == 0 && this.totalParts == this.partIndex + 1)) {
                // A short read, or reaching the final index of a fresh upload, marks this as the
                // last part. The completion checks in both callbacks rely on this flag.
                this.isLastPart = true;
            }

            // Write bytes to the buffer
            bufferSmaller.put(chunkBuffer, 0, currentRequestLen);

            ((Buffer) bufferSmaller).rewind();

            // Above 10 MB the big-file request type is built, and its total is -1 when resuming.
            if (this.isBigFile) {
                InputUploadBigFilePartObject request = new InputUploadBigFilePartObject();
                request.file_part = this.partIndex;
                request.file_id = this.fileId;

                if (this.resumeOffset != 0) {
                    request.file_total_parts = -1;
                } else {
                    request.file_total_parts = this.totalParts;
                }
                request.bytes = bufferSmaller;

            } else {
                InputUploadFilePartObject request = new InputUploadFilePartObject();

                request.file_part = this.partIndex;
                request.file_id = this.fileId;

                request.bytes = bufferSmaller;
            }

            partNumber = this.partIndex;
            partCount = this.totalParts;
            // The read position advances by the bytes actually read, and endOffset records where
            // this part ends.
            this.readOffset += currentRequestLen;
            endOffset = this.readOffset;

        } catch (Exception e) {
            // Any I/O failure while preparing a part ends the upload: notify, stop handler work,
            // clear stored state.
            AppLogger.log("uploadTest", "uploadTest uploadRequest error1");
            AppLogger.logException(e);
            listener.onError(this);
            handler.removeCallbacksAndMessages(null);
            clearUploadState();
            return false;
        }

        // The part counters advance even when no request follows the check below.
        this.partCounter++;
        this.partIndex++;
        if (partNumber >= partCount) {
            AppLogger.log("uploadTest", "uploadTest uploadRequest return4");
            return false;
        }
        // This part now counts as in flight until its success callback or its final failure
        // decrements the count.
        this.activeRequests++;
        AppLogger.log("byteSize", "" + chunkBuffer.length);

        // The bytes are copied because chunkBuffer is reused by the next read, while this part may
        // still be resent on retry.
        byte[] currentRequestBytes = Arrays.copyOfRange(chunkBuffer, 0, currentRequestLen);

        Log.e("UploadingStep", "uploadTest " + Integer.toHexString(currentRequestBytes[0]) + (currentRequestBytes.length > 1 ? Integer.toHexString(currentRequestBytes[1]) : "") +
                " part_number:" + partNumber + " totalPart:" + partCount + "  isLastPart:" + isLastPart + " currentUploadRequetsCount" + activeRequests + " callingApiCount:" + pendingCalls);

        if (partNumber == 1) {
            if (Integer.toHexString(currentRequestBytes[0]).contains("a2")) {
                AppLogger.log("videoUploadErrorrrr", "uploadtest " + "videoUploadErrorrrr2");
            }
        }

        if (partNumber == 2) {
            if (Integer.toHexString(currentRequestBytes[0]).contains("a2")) {
                AppLogger.log("videoUploadErrorrrr", "uploadtest " + "videoUploadErrorrrr3");

            }
        }

        // A fresh part starts at retry count 0.
        sendChunk(0, currentRequestBytes, partNumber, partCount, endOffset, currentRequestLen);


        return true;
    }

    /**
     * Called once the final size is known. It switches to real part totals, sends the held-back
     * part 1, and resumes filling the queue with the remaining parts.
     */
    public void resumeUpload(long knownFileSize) {
        this.useKnownSize = false;
        this.fileSize = knownFileSize;
        // Same ceiling division as uploadNextChunk: 1 MB with 256 KB parts gives 4 parts.
        this.totalParts = (int) ((fileSize + partSize - 1) / partSize);
        uploadSmallFile();
        fillUploadQueue();
    }

    /**
     * Reads the first partSize bytes through a separate stream and sends them as part 1. For an
     * empty file read returns -1, the allocation throws, the exception is swallowed and nothing is
     * sent.
     */
    private void uploadSmallFile() {
        File fileObj = new File(uploadTask.filePath);
        try {
            FileInputStream stream = new FileInputStream(fileObj);
            int bufferSize = partSize;
            byte[] buffer = new byte[bufferSize];
            int ind = stream.read(buffer);
            ByteBuffer bufferSmaller = ByteBuffer.allocate(0 + ind);
            bufferSmaller.put(buffer, 0, ind);

            ((Buffer) bufferSmaller).rewind();
            uploadChunk(0, Arrays.copyOfRange(buffer, 0, ind));
        } catch (Exception e) {

        }
    }

    /**
     * Lifecycle of one upload. Only uploading allows new parts and completion, and cancled makes
     * the server setup answer be ignored.
     */
    enum UploadingStatus {
        notStarted,
        requestingSendFile,
        uploading,
        error,
        done,
        cancled,
    }

    /**
     * Callbacks to the owner. onError is also used for cancel, and onProgress is throttled by
     * SpeedMeasureSubscriber.
     */
    public interface UploadListener {
        void onError(FileUploadOperationMessenger uploader);

        void onStart(FileUploadOperationMessenger uploader);

        void onProgress(FileUploadOperationMessenger uploader);

        void onDone(FileUploadOperationMessenger uploader);
    }

    /**
     * Handles the answer for one part from sendChunk. It keeps the part's bytes, size and
     * numbering so a retry can resend exactly the same part.
     */
    static class PartUploadCallback implements MessangerApi.MessangerCallback {
        final FileUploadOperationMessenger uploader;
        final byte[] chunk;
        final long chunkSize;
        final int retryCount;
        final int partNumber;
        final int totalParts;
        final long endOffset;

        PartUploadCallback(FileUploadOperationMessenger uploader, byte[] chunk, long chunkSize, int retryCount, int partNumber, int totalParts, long endOffset) {
            this.uploader = uploader;
            this.chunk = chunk;
            this.chunkSize = chunkSize;
            this.retryCount = retryCount;
            this.partNumber = partNumber;
            this.totalParts = totalParts;
            this.endOffset = endOffset;
        }

        @Override
        public void onError(MessangerOutput output) {

            // A server-side error is not retried: the part leaves the counters and the whole
            // upload ends in error.
            uploader.pendingCalls--;
            uploader.activeRequests--;
            uploader.status = FileUploadOperationMessenger.UploadingStatus.error;
            uploader.listener.onError(uploader);
            uploader.handler.removeCallbacksAndMessages(null);
            uploader.clearUploadState();
            uploader.disposables.dispose();
        }

        @Override
        public void onResponse(Call call, Object body) {
            // Success handling moves to an io thread. The response object is passed along so the
            // receive hash can be read from it.
            uploader.pendingCalls--;
            Observable.just(0)
                    .observeOn(Schedulers.io())
                    .subscribe(new SpeedMeasureSubscriber(this, body));
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            uploader.pendingCalls--;
            // Retry with a delay from retryDelays plus up to 200 ms of random jitter. Example:
            // retryCount 0 waits 1000 to 1200 ms and retryCount 4 waits 20 to 20.2 s.
            // activeRequests stays counted during the wait.
            if (retryCount < 5) {
                uploader.disposables.add(Observable.just(0)
                        .delay((int) (uploader.retryDelays[retryCount] * 1000 + Math.random() * 200), TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .subscribeWith(new PartRetrySubscriber(this)));
            } else {
                // After five retries the part is given up and the upload ends in error.
                uploader.activeRequests--;
                uploader.status = FileUploadOperationMessenger.UploadingStatus.error;
                uploader.listener.onError(uploader);
                uploader.handler.removeCallbacksAndMessages(null);
                uploader.clearUploadState();
                uploader.disposables.dispose();
            }
        }

        /**
         * Runs after each successful part. It records bytes, stores the receive hash, reports
         * progress, retunes maxRequests, detects completion, and refills the queue.
         */
        static class SpeedMeasureSubscriber extends DisposableObserver<Integer> {

            @Override
            public void onError(Throwable e) {
                AppLogger.logException(e);
            }

            @Override
            public void onComplete() {
            }

            final Object body;
            final PartUploadCallback callback;

            SpeedMeasureSubscriber(PartUploadCallback partUploadCallback, Object o) {
                this.callback = partUploadCallback;
                this.body = o;
            }

            @Override
            public void onNext(Integer integer) {
                // bytesSinceMeasure counts the copied bytes sent, while uploadedBytes below counts
                // the part's read size, used for progress.
                this.callback.uploader.bytesSinceMeasure += this.callback.chunk.length;


                SendFileOutput newAccessHash = (SendFileOutput) body;
                if (newAccessHash != null && newAccessHash.access_hash_rec != null && newAccessHash.access_hash_rec.length() != 0) {
                    this.callback.uploader.accessHashRec = newAccessHash.access_hash_rec;


                }
                // The last response to carry a non-empty receive hash wins, and completion
                // requires one to have arrived.
                this.callback.uploader.uploadedBytes += callback.chunkSize;

                // Progress is reported at most every 400 ms, but always once within the last 1000
                // bytes, so the owner sees the end.
                if (System.currentTimeMillis() - callback.uploader.lastProgressTime > 400 || callback.uploader.uploadedBytes > callback.uploader.fileSize - 1000) {
                    callback.uploader.lastProgressTime = System.currentTimeMillis();
                    callback.uploader.listener.onProgress(callback.uploader);
                }


                synchronized (this.callback.uploader.lock) {
                    callback.uploader.activeRequests--;
                }

                // The speed is measured over windows longer than 6 seconds since startTime, and
                // the window restarts here.
                long diffTime = System.currentTimeMillis() - callback.uploader.startTime;
                if (diffTime > 1000 * 6) {
                    callback.uploader.startTime = System.currentTimeMillis();
                    long bytesSinceTemp = callback.uploader.bytesSinceMeasure;
                    callback.uploader.bytesSinceMeasure = 0;
                    // A scaled value (bytes times 100 per millisecond) that is only compared with
                    // lastSpeed, so its unit does not matter.
                    long currentSpeed = bytesSinceTemp * 100 / diffTime;

                    Log.e("Uploading Speed Measure", " Uploading Speed Measure" + " speed:" + currentSpeed + " for Count:" + callback.uploader.maxRequests);
                    int mThreadCountTemp = callback.uploader.maxRequests;
                    // Hill climb: a gain above 10% keeps moving the same way (at 1 request it
                    // always adds 2). Example: 3 requests, lastSpeed 1000, now 1200 gives 5. If
                    // speed then drops below 1080, the direction flips and the count goes back to
                    // 3.
                    if (currentSpeed > callback.uploader.lastSpeed * 1.1 || callback.uploader.maxRequests == 1) {
                        if (callback.uploader.speedToggle || callback.uploader.maxRequests == 1) {
                            callback.uploader.maxRequests += 2;
                            callback.uploader.speedToggle = true;
                        } else {
                            callback.uploader.speedToggle = false;
                            callback.uploader.maxRequests -= 2;

                        }
                        callback.uploader.lastSpeed = currentSpeed;
                        callback.uploader.savedRequestCount = mThreadCountTemp;
                    } else if (currentSpeed < callback.uploader.lastSpeed * 0.9) {
                        // A drop of more than 10% reverses the last direction of change.
                        if (callback.uploader.speedToggle) {
                            callback.uploader.speedToggle = false;
                            callback.uploader.maxRequests -= 2;
                        } else {
                            callback.uploader.speedToggle = true;
                            callback.uploader.maxRequests += 2;
                        }
                        callback.uploader.lastSpeed = currentSpeed;
                        callback.uploader.savedRequestCount = callback.uploader.maxRequests;

                    } else {
                        // A speed within 10% either way keeps the count and resets the direction
                        // to adding.
                        callback.uploader.speedToggle = true;
                        callback.uploader.lastSpeed = currentSpeed;
                    }

                    // The tuned count is held within 1 to 16 parallel requests.
                    if (callback.uploader.maxRequests < 1) {
                        callback.uploader.maxRequests = 1;
                    }
                    if (callback.uploader.maxRequests > 16) {
                        callback.uploader.maxRequests = 16;
                    }

                    Log.e("Uploading Speed Measure", " Uploading Speed Measure" + " maxRequestCountChanged:" + callback.uploader.maxRequests);
                }

                // Done only once the last part has been read, nothing is in flight, a receive hash
                // exists, and the upload is still active.
                if (callback.uploader.isLastPart && callback.uploader.activeRequests <= 0 && callback.uploader.accessHashRec != null && callback.uploader.status == FileUploadOperationMessenger.UploadingStatus.uploading) {
                    // In known-size mode the separately sent part 1 must also have answered,
                    // because SmallPartUploadCallback sets gotResponse. Whichever callback
                    // finishes last fires onDone.
                    if (!callback.uploader.skipFirstChunk || (callback.uploader.skipFirstChunk && callback.uploader.gotResponse)) {
                        callback.uploader.status = FileUploadOperationMessenger.UploadingStatus.done;
                        callback.uploader.listener.onDone(callback.uploader);
                        callback.uploader.clearUploadState();
                        return;
                    }
                }

                // Room freed by this response is refilled, and maxRequests may have just grown.
                if (callback.uploader.activeRequests < callback.uploader.maxRequests) {


                    Log.e("Uploading", "currentUploadRequetsCount:" + callback.uploader.activeRequests + " " + callback.uploader.maxRequests);
                    callback.uploader.fillUploadQueue();
                }
            }
        }

        /**
         * Fires after the retry delay and resends the same part with the retry count raised by
         * one.
         */
        static class PartRetrySubscriber extends DisposableObserver<Integer> {

            final PartUploadCallback callback;

            PartRetrySubscriber(PartUploadCallback partUploadCallback) {
                this.callback = partUploadCallback;
            }

            @Override
            public void onNext(Integer ignored) {
                // Retry sending chunk
                callback.uploader.sendChunk(callback.retryCount + 1, callback.chunk, callback.partNumber, callback.totalParts, callback.endOffset, callback.chunkSize);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }
    }

    /**
     * Handles the answer for the held-back part 1 sent by uploadChunk. It can also complete the
     * upload if the other parts are already finished.
     */
    static class SmallPartUploadCallback implements MessangerApi.MessangerCallback {
        final FileUploadOperationMessenger uploader;
        final byte[] chunk;
        final int retryCount;

        SmallPartUploadCallback(FileUploadOperationMessenger uploader, byte[] chunk, int retryCount) {
            this.uploader = uploader;
            this.chunk = chunk;
            this.retryCount = retryCount;
        }

        @Override
        public void onError(MessangerOutput output) {

            uploader.pendingCalls--;
            uploader.activeRequests--;
            uploader.status = FileUploadOperationMessenger.UploadingStatus.error;
            uploader.listener.onError(uploader);
            uploader.handler.removeCallbacksAndMessages(null);
            uploader.clearUploadState();
            uploader.disposables.dispose();
        }

        @Override
        public void onResponse(Call call, Object response) {
            // Stores the receive hash and marks part 1 as answered, which the completion check in
            // SpeedMeasureSubscriber waits for.
            SendFileOutput newAccessHash = (SendFileOutput) response;
            if (newAccessHash != null && newAccessHash.access_hash_rec != null && newAccessHash.access_hash_rec.length() != 0) {
                uploader.accessHashRec = newAccessHash.access_hash_rec;
            }
            uploader.gotResponse = true;
            {
                // A short part 1, or a fresh single-part file, is itself the last part.
                if (chunk.length != uploader.partSize || (uploader.resumeOffset == 0 && uploader.totalParts == 1)) {
                    uploader.isLastPart = true;
                }

                // Same completion rule as for ordinary parts, checked here in case every other
                // part answered first.
                if (uploader.isLastPart && uploader.activeRequests <= 0 && uploader.accessHashRec != null && uploader.status == FileUploadOperationMessenger.UploadingStatus.uploading) {
                    uploader.status = FileUploadOperationMessenger.UploadingStatus.done;
                    uploader.listener.onDone(uploader);
                    uploader.clearUploadState();
                }

            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // Same retry schedule as ordinary parts: up to five delayed resends, then the upload
            // ends in error.
            if (retryCount < 5) {
                uploader.disposables.add(Observable.just(0)
                        .delay((int) (uploader.retryDelays[retryCount] * 1000 + Math.random() * 200), TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .subscribeWith(new SmallPartRetrySubscriber(this)));
            } else {
                uploader.activeRequests--;
                uploader.status = FileUploadOperationMessenger.UploadingStatus.error;
                uploader.listener.onError(uploader);
                uploader.handler.removeCallbacksAndMessages(null);
                uploader.clearUploadState();
                uploader.disposables.dispose();
            }
        }

        /**
         * Fires after the retry delay and resends part 1 through uploadChunk with the retry count
         * raised by one.
         */
        static class SmallPartRetrySubscriber extends DisposableObserver<Integer> {
            final SmallPartUploadCallback callback;

            SmallPartRetrySubscriber(SmallPartUploadCallback smallPartUploadCallback) {
                this.callback = smallPartUploadCallback;
            }

            @Override
            public void onNext(Integer ignored) {
                // Retry sending chunk
                callback.uploader.uploadChunk(callback.retryCount + 1, callback.chunk);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }
    }
}
