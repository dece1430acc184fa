package ir.velsavan.iptv.messangerUploaderV2;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.SendFileOutput;

/**
 * Handles one acknowledged part off the network callback. It counts the bytes, adopts a new
 * receive hash, reports progress and tunes the parallel request count. Then it either finishes the
 * upload or queues more parts.
 */
class FileUploadOperationMessenger$PartUploadCallback$SpeedMeasureSubscriber extends DisposableObserver<Integer> {

    @Override
    public void onError(Throwable e) {
        AppLogger.logException(e);
    }

    @Override
    public void onComplete() {
    }

    final Object body;
    final FileUploadOperationMessenger$PartUploadCallback callback;

    FileUploadOperationMessenger$PartUploadCallback$SpeedMeasureSubscriber(FileUploadOperationMessenger$PartUploadCallback partUploadCallback, Object o) {
        this.callback = partUploadCallback;
        this.body = o;
    }

    @Override
    public void onNext(Integer integer) {
        this.callback.uploader.bytesSinceMeasure += this.callback.chunk.length;


        SendFileOutput newAccessHash = (SendFileOutput) body;
        if (newAccessHash != null && newAccessHash.access_hash_rec != null && newAccessHash.access_hash_rec.length() != 0) {
            this.callback.uploader.accessHashRec = newAccessHash.access_hash_rec;


        }
        this.callback.uploader.uploadedBytes += callback.chunkSize;

        // Progress is throttled to one call per 400 ms, except within the last 1000 bytes of the
        // file, so the final report is not dropped.
        if (System.currentTimeMillis() - callback.uploader.lastProgressTime > 400 || callback.uploader.uploadedBytes > callback.uploader.fileSize - 1000) {
            callback.uploader.lastProgressTime = System.currentTimeMillis();
            callback.uploader.listener.onProgress(callback.uploader);
        }


        // Uses the same lock as fillUploadQueue, so counting and refilling do not interleave.
        synchronized (this.callback.uploader.lock) {
            callback.uploader.activeRequests--;
        }

        long diffTime = System.currentTimeMillis() - callback.uploader.startTime;
        if (diffTime > 1000 * 6) {
            callback.uploader.startTime = System.currentTimeMillis();
            long bytesSinceTemp = callback.uploader.bytesSinceMeasure;
            callback.uploader.bytesSinceMeasure = 0;
            // This value is only compared with the previous one, so its unit does not matter. For
            // example, 3,000,000 bytes over 6000 ms gives 50,000.
            long currentSpeed = bytesSinceTemp * 100 / diffTime;

            Log.e("Uploading Speed Measure", " Uploading Speed Measure" + " speed:" + currentSpeed + " for Count:" + callback.uploader.maxRequests);
            int mThreadCountTemp = callback.uploader.maxRequests;
            // Hill climb in steps of 2. A gain of over 10% keeps the current direction, and from 1
            // it always goes up. A drop of over 10% reverses the direction. Anything in between
            // keeps the count and points the next step upward.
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
                callback.uploader.speedToggle = true;
                callback.uploader.lastSpeed = currentSpeed;
            }

            // Keeps the limit within 1 to 16 requests.
            if (callback.uploader.maxRequests < 1) {
                callback.uploader.maxRequests = 1;
            }
            if (callback.uploader.maxRequests > 16) {
                callback.uploader.maxRequests = 16;
            }

            Log.e("Uploading Speed Measure", " Uploading Speed Measure" + " maxRequestCountChanged:" + callback.uploader.maxRequests);
        }

        // Done only when the last part was read, nothing is in flight and a receive hash arrived.
        // With skipFirstChunk, the separately sent first part must also have been answered.
        if (callback.uploader.isLastPart && callback.uploader.activeRequests <= 0 && callback.uploader.accessHashRec != null && callback.uploader.status == FileUploadOperationMessenger.UploadingStatus.uploading) {
            if (!callback.uploader.skipFirstChunk || (callback.uploader.skipFirstChunk && callback.uploader.gotResponse)) {
                callback.uploader.status = FileUploadOperationMessenger.UploadingStatus.done;
                callback.uploader.listener.onDone(callback.uploader);
                callback.uploader.clearUploadState();
                return;
            }
        }

        if (callback.uploader.activeRequests < callback.uploader.maxRequests) {


            Log.e("Uploading", "currentUploadRequetsCount:" + callback.uploader.activeRequests + " " + callback.uploader.maxRequests);
            callback.uploader.fillUploadQueue();
        }
    }
}
