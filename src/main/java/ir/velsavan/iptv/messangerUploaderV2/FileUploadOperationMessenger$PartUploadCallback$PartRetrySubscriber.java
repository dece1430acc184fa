package ir.velsavan.iptv.messangerUploaderV2;

import io.reactivex.observers.DisposableObserver;

/**
 * Runs after the retry delay and resends the same bytes as the same part, with the retry count
 * raised by one. activeRequests stays unchanged because the part never left the in-flight count.
 */
class FileUploadOperationMessenger$PartUploadCallback$PartRetrySubscriber extends DisposableObserver<Integer> {

    final FileUploadOperationMessenger$PartUploadCallback callback;

    FileUploadOperationMessenger$PartUploadCallback$PartRetrySubscriber(FileUploadOperationMessenger$PartUploadCallback partUploadCallback) {
        this.callback = partUploadCallback;
    }

    @Override
    public void onNext(Integer aLong) {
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
