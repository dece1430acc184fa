package ir.velsavan.iptv.messangerUploaderV2;

import io.reactivex.observers.DisposableObserver;

/**
 * Runs after the retry delay and resends the first part through uploadChunk, again as server part
 * 1, with the retry count raised by one.
 */
class FileUploadOperationMessenger$SmallPartUploadCallback$SmallPartRetrySubscriber extends DisposableObserver<Integer> {
    final FileUploadOperationMessenger$SmallPartUploadCallback callback;

    FileUploadOperationMessenger$SmallPartUploadCallback$SmallPartRetrySubscriber(FileUploadOperationMessenger$SmallPartUploadCallback smallPartUploadCallback) {
        this.callback = smallPartUploadCallback;
    }

    @Override
    public void onNext(Integer aLong) {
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
