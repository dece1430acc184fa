package ir.velsavan.iptv.apiMessanger;

import ir.velsavan.iptv.model.MessangerOutput;
import retrofit2.Call;

/**
 * The messenger's file parts with callbacks: each part goes to the file's upload URL and its
 * answer comes back to the callback, on a background thread.
 */
public class MessangerApi {
    private static final MessangerApi instance = new MessangerApi();

    public interface MessangerCallback {
        /** The part's answer (its data). */
        void onResponse(Call call, Object body);

        /** The part did not reach the server, or no answer came. */
        void onFailure(Call call, Throwable t);

        /** The server refused the part. */
        void onOutputError(MessangerOutput output);
    }

    public static MessangerApi getInstance() {
        return instance;
    }

    /** Sends part partNumber (from 1) of totalPart of the file to the URL requestSendFile gave. */
    public void uploadPart(String url, byte[] part, int partNumber, int totalPart, String accessHashSend, String fileId, MessangerCallback callback) {
        MessengerApi.getInstance().sendFile(url, part, partNumber, totalPart, accessHashSend, fileId)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(output -> callback.onResponse(null, output.data), e -> {
                    if (e instanceof MessangerApiException) {
                        callback.onOutputError(((MessangerApiException) e).output);
                    } else {
                        callback.onFailure(null, e);
                    }
                });
    }
}
