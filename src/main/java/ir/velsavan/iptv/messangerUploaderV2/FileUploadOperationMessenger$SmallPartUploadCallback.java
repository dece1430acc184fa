package ir.velsavan.iptv.messangerUploaderV2;

import io.reactivex.Observable;

import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendFileOutput;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import io.reactivex.schedulers.Schedulers;

/**
 * Callback for the first part sent by uploadChunk. It is not counted in activeRequests, so queued
 * parts can finish before it.
 */
class FileUploadOperationMessenger$SmallPartUploadCallback implements MessangerApi.MessangerCallback {
    final FileUploadOperationMessenger uploader;
    final byte[] chunk;
    final int retryCount;

    FileUploadOperationMessenger$SmallPartUploadCallback(FileUploadOperationMessenger m2UploadOperation, byte[] bytes, int i) {
        this.uploader = m2UploadOperation;
        this.chunk = bytes;
        this.retryCount = i;
    }

    @Override
    public void onError(MessangerOutput output) {

        uploader.pendingCalls--;
        uploader.activeRequests--;
        uploader.status = FileUploadOperationMessenger.UploadingStatus.error;
        uploader.listener.onError2(uploader);
        uploader.handler.removeCallbacksAndMessages(null);
        uploader.clearUploadState();
        uploader.disposables.dispose();
    }

    @Override
    public void onResponse(Call call, Object response) {
        SendFileOutput newAccessHash = (SendFileOutput) response;
        if (newAccessHash != null && newAccessHash.access_hash_rec != null && newAccessHash.access_hash_rec.length() != 0) {
            uploader.accessHashRec = newAccessHash.access_hash_rec;
        }
        // Whichever answer arrives last finishes the upload. If the queued parts ended first, the
        // check below completes it; otherwise the queued-part handler does, once it sees
        // gotResponse.
        uploader.gotResponse = true;
        {
            // A first part shorter than a full part, or a one-part file, is also the last part.
            if (chunk.length != uploader.partSize || (uploader.resumeOffset == 0 && uploader.totalParts == 1)) {
                uploader.isLastPart = true;
            }

            if (uploader.isLastPart && uploader.activeRequests <= 0 && uploader.accessHashRec != null && uploader.status == FileUploadOperationMessenger.UploadingStatus.uploading) {
                uploader.status = FileUploadOperationMessenger.UploadingStatus.done;
                uploader.listener.onDone(uploader);
                uploader.clearUploadState();
            }

        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Uses the same schedule as queued parts: at most five retries, then the upload fails.
        if (retryCount < 5) {
            uploader.disposables.add(Observable.just(0)
                    .delay((int) (uploader.retryDelays[retryCount] * 1000 + Math.random() * 200), TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .subscribeWith(new FileUploadOperationMessenger$SmallPartUploadCallback$SmallPartRetrySubscriber(this)));
        } else {
            uploader.activeRequests--;
            uploader.status = FileUploadOperationMessenger.UploadingStatus.error;
            uploader.listener.onError2(uploader);
            uploader.handler.removeCallbacksAndMessages(null);
            uploader.clearUploadState();
            uploader.disposables.dispose();
        }
    }

}
