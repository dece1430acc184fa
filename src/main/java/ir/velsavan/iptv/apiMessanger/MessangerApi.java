/*
 * Adapts two call styles to one callback interface. send subscribes at once to MessengerApi's
 * Observables, which are already filtered by status and observed on the main thread, so it only
 * passes on the data, a rebuilt status output or the throwable. enqueue sends Retrofit Calls,
 * which are not filtered; it checks the status itself and moves every callback to the UI thread.
 * Each public method fetches MessengerApi.getInstance() when it is called, so the current URL and
 * auth apply.
 */
package ir.velsavan.iptv.apiMessanger;

import io.reactivex.Observable;
import ir.velsavan.iptv.helper.ApiObserver;
import ir.velsavan.iptv.model.InstaGetProfileInfoInput;
import ir.velsavan.iptv.model.InstaUpdateProfileInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.Rubino;
import java.io.IOException;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.model.GetBarcodeActionInput;
import ir.velsavan.iptv.model.InstaGetHashTagsOutput;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The messenger and Rubino calls for callers that want a callback instead of an Observable: the
 * answer's data on success, the answer itself when the server refuses, the error when the call
 * fails. The calls go through {@link MessengerApi}; they carry no Retrofit Call, so call is null,
 * except getBarcodeAction's, which its caller may cancel.
 */
public class MessangerApi {
    /**
     * Created on the first getInstance; it holds no other state and only routes calls.
     */
    private static MessangerApi instance;

    /**
     * onResponse receives only the answer's data, as Object, so the caller casts it to the type
     * its operation returns.
     */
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

    /**
     * Subscribing here sends the request at once; send returns before the answer arrives.
     */
    private <T> void send(Observable<MessangerOutput<T>> call, MessangerCallback callback) {
        call.subscribe(new ApiObserver<MessangerOutput<T>>() {
            @Override
            public void onNext(MessangerOutput<T> output) {
                callback.onResponse(null, output.data);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof MessangerApiException) {
                    // MessengerApi.handle turns a status other than OK into MessangerApiException;
                    // only that status and status_det are copied into a new output, so the output
                    // given to onError has no data.
                    MessangerOutput output = new MessangerOutput();
                    output.status = ((MessangerApiException) e).status;
                    output.status_det = ((MessangerApiException) e).statusDet;
                    callback.onError(output);
                } else {
                    // Network, HTTP and parsing errors end here, with call null.
                    callback.onFailure(null, e);
                }
            }
        });
    }

    public void getProfileInfo(InstaGetProfileInfoInput input, MessangerCallback callback) {
        send(MessengerApi.getInstance().getProfileInfo(input), callback);
    }

    public void sendReport(Rubino.ReportInput input, MessangerCallback callback) {
        // reportRecord returns a raw Observable<MessangerOutput>, so it is cast to fit send's type
        // parameter; the data passed on is whatever the server sent.
        send((Observable) MessengerApi.getInstance().reportRecord(input), callback);
    }

    public void removeNotification(Rubino.RemoveNotificationInput input, MessangerCallback callback) {
        send((Observable) MessengerApi.getInstance().removeNotification(input), callback);
    }

    public void setReadNotification(ir.velsavan.iptv.model.InstaSetReadInput input, MessangerCallback callback) {
        // Typed with Object data, so it fits send without a cast.
        send(MessengerApi.getInstance().setReadNotification(input), callback);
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
        // sendFile attaches auth itself; the data passed on is a SendFileOutput.
        send(MessengerApi.getInstance().sendFile(url, part, partNumber, totalPart, accessHashSend, fileId), callback);
    }

    /** Asks what a code stands for; answers on the main thread with the call, which can be cancelled. */
    public Call getBarcodeAction(GetBarcodeActionInput input, MessangerCallback callback) {
        return enqueue(MessengerApi.getInstance().getBarcodeAction(input), callback);
    }

    /** Searches a selection list at its own URL; answers like getBarcodeAction. */
    public Call searchBotSelection(String url, ir.velsavan.iptv.model.SearchBotSelectionInput input, MessangerCallback callback) {
        return enqueue(MessengerApi.getInstance().searchBotSelection(url, input), callback);
    }

    /** The search screen's categories. */
    public Call getSearchStructure(MessangerCallback callback) {
        return enqueue(MessengerApi.getInstance().getSearchStructure(), callback);
    }

    /** The hashtags a search shows before anything is typed. */
    public Call<MessangerOutput<InstaGetHashTagsOutput>> getInitialHashTags(InstaGetListInput input, MessangerCallback callback) {
        return enqueue(MessengerApi.getInstance().getInitialHashTags(input), callback);
    }

    /** The hashtags that contain input.content. */
    public Call<MessangerOutput<InstaGetHashTagsOutput>> getHashTagsByContent(InstaGetListInput input, MessangerCallback callback) {
        return enqueue(MessengerApi.getInstance().getHashTagsByContent(input), callback);
    }

    /** The pages whose username contains input.username. */
    public Call<MessangerOutput<InstaGetProfilesOutput>> getProfilesByUsername(InstaGetListInput input, MessangerCallback callback) {
        return enqueue(MessengerApi.getInstance().getProfilesByUsername(input), callback);
    }

    /** Whether a Rubino page has the username; the call can be cancelled. */
    public Call<MessangerOutput<ir.velsavan.iptv.model.CheckUsernameOutput>> checkRubinoPageUsername(ir.velsavan.iptv.model.CheckUsernameInput input, MessangerCallback callback) {
        return enqueue(MessengerApi.getInstance().checkRubinoPageUsername(input), callback);
    }

    /** Whether a user or channel has the username; the call can be cancelled. */
    public Call<MessangerOutput<ir.velsavan.iptv.model.CheckUsernameOutput>> checkChannelUsername(ir.velsavan.iptv.model.CheckUsernameInput input, MessangerCallback callback) {
        return enqueue(MessengerApi.getInstance().checkChannelUsername(input), callback);
    }

    public Call updateUsername(ir.velsavan.iptv.model.UpdateUsernameInput input, MessangerCallback callback) {
        return enqueue(MessengerApi.getInstance().updateUsername(input), callback);
    }

    /**
     * Sends the call; answers on the main thread, with the call, which its caller may cancel (a
     * cancelled call's answer still comes, as a failure, and the caller tells it by isCanceled).
     */
    private <T> Call<MessangerOutput<T>> enqueue(Call<MessangerOutput<T>> call, MessangerCallback callback) {
        // These answers did not pass through MessengerApi.handle, so the status is checked here.
        call.enqueue(new Callback<MessangerOutput<T>>() {
            @Override
            public void onResponse(Call<MessangerOutput<T>> c, Response<MessangerOutput<T>> response) {
                // Retrofit gives a null body for an answer outside 2xx or one without content;
                // that becomes onFailure with "HTTP " and the code, such as HTTP 502.
                MessangerOutput<T> output = response.body();
                AndroidUtilities.runOnUIThread(() -> {
                    if (output == null) {
                        callback.onFailure(c, new IOException("HTTP " + response.code()));
                    } else if (output.status == MessangerOutput.EnumStatus.OK) {
                        // Only the data is passed on, as on the Observable path.
                        callback.onResponse(c, output.data);
                    } else {
                        // Any other status passes the whole output, so the caller can read status
                        // and status_det.
                        callback.onError(output);
                    }
                });
            }

            @Override
            public void onFailure(Call<MessangerOutput<T>> c, Throwable t) {
                AndroidUtilities.runOnUIThread(() -> callback.onFailure(c, t));
            }
        });
        // The call returned is the one enqueued, so cancelling it reaches the request in flight.
        return call;
    }
}
