package ir.velsavan.iptv.apiMessanger;

import io.reactivex.Observable;
import ir.velsavan.iptv.helper.ApiObserver;
import ir.velsavan.iptv.model.InstaGetProfileInfoInput;
import ir.velsavan.iptv.model.InstaUpdateProfileInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.Rubino;
import retrofit2.Call;

/**
 * The messenger and Rubino calls for callers that want a callback instead of an Observable: the
 * answer's data on success, the answer itself when the server refuses, the error when the call
 * fails. The calls go through {@link MessengerApi}; they carry no Retrofit Call, so call is null.
 */
public class MessangerApi {
    private static MessangerApi instance;

    public interface MessangerCallback {
        void onResponse(Call call, Object response);

        void onError(MessangerOutput output);

        void onFailure(Call call, Throwable t);
    }

    public static synchronized MessangerApi getInstance() {
        if (instance == null) {
            instance = new MessangerApi();
        }
        return instance;
    }

    private <T> void send(Observable<MessangerOutput<T>> call, MessangerCallback callback) {
        call.subscribe(new ApiObserver<MessangerOutput<T>>() {
            @Override
            public void onNext(MessangerOutput<T> output) {
                callback.onResponse(null, output.data);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof MessangerApiException) {
                    MessangerOutput output = new MessangerOutput();
                    output.status = ((MessangerApiException) e).status;
                    output.status_det = ((MessangerApiException) e).statusDet;
                    callback.onError(output);
                } else {
                    callback.onFailure(null, e);
                }
            }
        });
    }

    public void getProfileInfo(InstaGetProfileInfoInput input, MessangerCallback callback) {
        send(MessengerApi.getInstance().getProfileInfo(input), callback);
    }

    public void sendReport(Rubino.ReportInput input, MessangerCallback callback) {
        send((Observable) MessengerApi.getInstance().reportRecord(input), callback);
    }

    public void updateInstaProfile(InstaUpdateProfileInput input, MessangerCallback callback) {
        send(MessengerApi.getInstance().updateInstaProfile(input), callback);
    }

    /** Whether a Rubino page has the username. */
    public void isExistUsername(Rubino.IsExistUsernameInput input, MessangerCallback callback) {
        send(MessengerApi.getInstance().isExistUsername(input), callback);
    }

    /** Sends part partNumber (from 1) of totalPart of a file to the URL requestSendFile gave. */
    public void uploadPart(String url, byte[] part, int partNumber, int totalPart, String accessHashSend, String fileId, MessangerCallback callback) {
        send(MessengerApi.getInstance().sendFile(url, part, partNumber, totalPart, accessHashSend, fileId), callback);
    }
}
