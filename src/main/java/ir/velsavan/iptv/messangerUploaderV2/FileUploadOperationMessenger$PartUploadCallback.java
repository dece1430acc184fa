package ir.velsavan.iptv.messangerUploaderV2;

import io.reactivex.Observable;

import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.model.MessangerOutput;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import io.reactivex.schedulers.Schedulers;

/**
 * Callback for one queued part. It keeps the bytes and position so that a failed send can be
 * repeated unchanged.
 */
class FileUploadOperationMessenger$PartUploadCallback implements MessangerApi.MessangerCallback {
    final FileUploadOperationMessenger uploader;
    final byte[] chunk;
    final long chunkSize;
    final int retryCount;
    final int partNumber;
    final int totalParts;
    final long endOffset;

    FileUploadOperationMessenger$PartUploadCallback(FileUploadOperationMessenger m2UploadOperation, byte[] bytes, long size, int i, int partNumber1, int totalParts1, long endOffset1) {
        this.uploader = m2UploadOperation;
        this.chunk = bytes;
        this.chunkSize = size;
        this.retryCount = i;
        this.partNumber = partNumber1;
        this.totalParts = totalParts1;
        this.endOffset = endOffset1;
    }

    @Override
    public void onError(MessangerOutput output) {

        // A server-side rejection ends the whole upload without retrying, and disposing cancels
        // any retries still waiting.
        uploader.pendingCalls--;
        uploader.activeRequests--;
        uploader.status = FileUploadOperationMessenger.UploadingStatus.error;
        uploader.listener.onError2(uploader);
        uploader.handler.removeCallbacksAndMessages(null);
        uploader.clearUploadState();
        uploader.disposables.dispose();
    }

    @Override
    public void onResponse(Call call, Object body) {
        uploader.pendingCalls--;
        // Acknowledgement handling moves to the background scheduler.
        Observable.just(0)
                .observeOn(Schedulers.io())
                .subscribe(new FileUploadOperationMessenger$PartUploadCallback$SpeedMeasureSubscriber(this, body));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        uploader.pendingCalls--;
        // Network failures are retried up to five times, after 1, 3, 5, 10 and 20 s plus up to 200
        // ms of jitter. The sixth failure fails the upload. Retries sit in disposables so that
        // cancel drops them.
        if (retryCount < 5) {
            uploader.disposables.add(Observable.just(0)
                    .delay((int) (uploader.retryDelays[retryCount] * 1000 + Math.random() * 200), TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .subscribeWith(new FileUploadOperationMessenger$PartUploadCallback$PartRetrySubscriber(this)));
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
