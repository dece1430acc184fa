/*
 * Wraps AppController's RestApi in two styles of request. In the first style, each instance holds
 * one ApiCallback and a pending list. Every method builds a Call, and send(Call) records and
 * enqueues it; the answer is posted to the main thread and passed on only if the call is still in
 * the list, so cancelPendingRequests silences everything sent so far. The constructors adapt an
 * ActionListener, or nothing at all, into that callback. In the second style, methods that take a
 * Listener go through send(Call, Listener), which skips the pending list, so cancelPendingRequests
 * never drops their answers.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import ir.privator.core.model.api.ChangePassInput;
import ir.privator.core.model.api.EditProfileInput;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.appUpdate.UpdateInput;
import ir.velsavan.iptv.media.ProgressRequestBody;
import ir.velsavan.iptv.model.api.ActivateUserInput;
import ir.velsavan.iptv.model.api.LoginInput;
import ir.velsavan.iptv.model.api.RecoverPasswordInput;
import ir.velsavan.iptv.model.api.RecoverUsernameInput;
import ir.velsavan.iptv.model.api.RegisterInput;
import ir.velsavan.iptv.model.api.RequestActivateUserInput;
import ir.velsavan.iptv.model.api.ActivateOTPInput;
import ir.velsavan.iptv.model.api.AddBookMarkStreamInput;
import ir.velsavan.iptv.model.api.EbankingLinkInput;
import ir.velsavan.iptv.model.api.PincodeInput;
import ir.velsavan.iptv.model.api.RemoveBookMarkStreamInput;
import ir.velsavan.iptv.model.api.ViewStreamInput;
import ir.velsavan.iptv.model.iptv.input.ActionOnObjectInput;
import ir.velsavan.iptv.model.iptv.input.EPGListInput;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.iptv.input.GetMyListInput;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.iptv.input.GetStreamUrlInput;
import ir.velsavan.iptv.model.iptv.input.SendTextMessageInput;
import ir.velsavan.iptv.model.iptv.input.SendUGCInput;
import ir.privator.core.model.api.StatusOutput;
import okhttp3.RequestBody;
import ir.velsavan.iptv.model.iptv.input.GetPageInput;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the IPTV panel's requests (AppController's RestApi) and hands each answer, on the main
 * thread, to the screen's callback; the screen tells answers apart by their body type. Answers to
 * cancelled requests are dropped.
 */
public class ApiRequest {

    /** The answer to one request, for callers that give each request its own listener. */
    public interface Listener<T> {
        void onResponse(Call<T> call, Response<T> response);

        void onFailure(Call<T> call, Throwable t);
    }

    /**
     * Built lazily by getInstance with the no-callback constructor, so anything this instance
     * sends through send(Call) is discarded. Only its Listener methods deliver answers.
     */
    private static ApiRequest instance;

    /** The shared requester for requests that each have their own listener. */
    public static ApiRequest getInstance(Context context) {
        // Only the first call builds the instance; later calls return it whatever context they
        // pass. The constructor does not keep the context anyway.
        if (instance == null) {
            instance = new ApiRequest(context);
        }
        return instance;
    }

    /** Told of an answer whose status is "1" (done). */
    public interface ActionListener {
        void onSuccess(Call call, Response response, String status);
    }

    public interface ApiCallback {
        void onResponse(Call call, Response response);

        void onFailure(Call call, Throwable t);
    }

    /**
     * Fixed at construction, so every request of one instance reports to this same callback.
     */
    private final ApiCallback callback;
    /**
     * Added to in send(Call) on the caller's thread and removed from on the main thread. Whether a
     * call is in this list decides whether its answer is delivered.
     */
    private final List<Call> pending = new ArrayList<>();
    /**
     * Posting through this handler puts every delivery, and the pending check with it, on the main
     * thread, whatever thread Retrofit calls back on.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public ApiRequest(Context context, ApiCallback callback) {
        // The context is not kept; only the callback is.
        this.callback = callback;
    }

    public ApiRequest(Context context, ActionListener listener) {
        this(context, new ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Only a StatusOutput body whose status is exactly "1" reaches the listener. Any
                // other status, a null body (Retrofit gives null for an unsuccessful HTTP code) or
                // a different body type is ignored.
                if (response.body() instanceof StatusOutput && "1".equals(((StatusOutput) response.body()).status)) {
                    listener.onSuccess(call, response, "1");
                }
            }

            // Failures are swallowed, so an ActionListener hears only of successes.
            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }

    /** For requests whose answers the screen does not need: they are dropped. */
    public ApiRequest(Context context) {
        // Both handlers are empty. Calls are still tracked in pending, but their answers are
        // discarded.
        this(context, new ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }

    private <T> void send(Call<T> call) {
        // The call is recorded before enqueue so that any answer, however early, finds it in the
        // list.
        pending.add(call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                mainThread.post(() -> {
                    // remove returns false once cancelPendingRequests has cleared the list, so a
                    // late answer, including the failure Retrofit reports for a cancelled call, is
                    // dropped. The same check ensures each call is delivered at most once.
                    if (pending.remove(call)) {
                        callback.onResponse(call, response);
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                mainThread.post(() -> {
                    if (pending.remove(call)) {
                        callback.onFailure(call, t);
                    }
                });
            }
        });
    }

    public void requestUserWallet() {
        // The token is read from preferences on every call, so a newly saved token takes effect at
        // once.
        send(AppController.getRestApi().userWallet(AppController.getPreference("token")));
    }

    public void getMenu() {
        send(AppController.getRestApi().getMenu());
    }

    public void getPage(GetPageInput input) {
        send(AppController.getRestApi().getPage(input));
    }

    public void checkUpdate(UpdateInput input) {
        send(AppController.getRestApi().getUpdatedVersion(input));
    }

    /** Drops the answers of the requests still on their way. */
    public void cancelPendingRequests() {
        // A copy of the list is walked so the loop does not depend on pending changing while it
        // runs.
        for (Call call : new ArrayList<>(pending)) {
            call.cancel();
        }
        // Cleared after cancelling. Every answer that was already posted but has not yet run then
        // finds its call missing and is dropped.
        pending.clear();
    }

    public void login(LoginInput input) {
        send(AppController.getRestApi().login(input));
    }

    public void register(RegisterInput input) {
        send(AppController.getRestApi().register(input));
    }

    /**
     * The overloads named send are chosen at compile time by argument type; a RecoverPasswordInput
     * goes to recoverPassword.
     */
    public void send(RecoverPasswordInput input) {
        send(AppController.getRestApi().recoverPassword(input));
    }

    public void send(RecoverUsernameInput input) {
        send(AppController.getRestApi().recoverUsername(input));
    }

    public void requestActivateUser(RequestActivateUserInput input) {
        send(AppController.getRestApi().requestActivateUser(input));
    }

    public void activateUser(ActivateUserInput input) {
        send(AppController.getRestApi().activateUser(input));
    }

    public void getProfile() {
        send(AppController.getRestApi().getProfile(AppController.getPreference("token")));
    }

    public void editProfile(EditProfileInput input) {
        send(AppController.getRestApi().editProfile(input));
    }

    public void uploadAvatar(ProgressRequestBody body) {
        // The file name sent with the upload is always avatar.jpg, whatever the body holds.
        send(AppController.getRestApi().uploadAvatar("avatar.jpg", body));
    }

    public void changePassword(ChangePassInput input) {
        send(AppController.getRestApi().changePass(input));
    }

    public void getVodFilms(GetListInput input) {
        send(AppController.getRestApi().getVODFilmAbsList(input));
    }

    public void getAodTracks(GetListInput input) {
        send(AppController.getRestApi().getAodTracks(input));
    }

    public void getApps(GetListInput input) {
        send(AppController.getRestApi().getAppList(input));
    }

    /** The details of an object; the answer's type follows the object's kind. */
    public void getObject(GetObjectInput input) {
        // A switch on a null String throws NullPointerException. A type not listed here sends
        // nothing, so the callback is never called for it.
        switch (input.type) {
            case "vod_film":
                send(AppController.getRestApi().getVodFilmObject(input));
                break;
            case "aod_track":
                send(AppController.getRestApi().getAODTrackObject(input));
                break;
            case "app":
                send(AppController.getRestApi().getAppObject(input));
                break;
            case "tv_episode":
                send(AppController.getRestApi().getTvEpisodeObject(input));
                break;
            case "course":
                send(AppController.getRestApi().getCourseObject(input));
                break;
            case "virtual_channel":
                send(AppController.getRestApi().getVirtualChannelDet(input));
                break;
        }
    }

    public void getStreamUrl(GetStreamUrlInput input) {
        send(AppController.getRestApi().getStreamUrl(input));
    }

    public void actionOnObject(ActionOnObjectInput input) {
        send(AppController.getRestApi().actionOnObject(input));
    }

    public void sendViewStream(ViewStreamInput input) {
        send(AppController.getRestApi().viewStream(input));
    }

    public void addBookmark(AddBookMarkStreamInput input) {
        send(AppController.getRestApi().addBookmarkStream(input));
    }

    public void removeBookmark(RemoveBookMarkStreamInput input) {
        send(AppController.getRestApi().removeBookmarkStream(input));
    }

    public void send(SendTextMessageInput input) {
        send(AppController.getRestApi().sendTextMessage(input));
    }

    /** A recorded voice message to the people behind the object. */
    public void send(RequestBody voice, String objectId) {
        send(AppController.getRestApi().sendUgcAudio(objectId, voice));
    }

    public void getCommentList(GetListInput input) {
        send(AppController.getRestApi().getCommentList(input));
    }

    /** One of the user's own lists; the answer's type follows the kind of item. */
    public void getMyList(GetMyListInput input) {
        // The same rules as getObject apply: a null type throws, and types not listed, such as
        // course or virtual_channel, send nothing.
        switch (input.type) {
            case "vod_film":
                send(AppController.getRestApi().getMyVODFilmList(input));
                break;
            case "aod_track":
                send(AppController.getRestApi().getMyAODTrackFavList(input));
                break;
            case "app":
                send(AppController.getRestApi().getMyAppTrackFavList(input));
                break;
            case "tv_episode":
                send(AppController.getRestApi().getMyTVEpisodeList(input));
                break;
        }
    }

    public void getTvEpisodeList(GetListInput input) {
        send(AppController.getRestApi().getTvEpisodeAbsList(input));
    }

    public void redeemPincode(PincodeInput input) {
        send(AppController.getRestApi().activatePinCode(input));
    }

    public void getEbankingLink(EbankingLinkInput input) {
        send(AppController.getRestApi().getEbankingLink(input));
    }

    public void activateOtp(ActivateOTPInput input) {
        send(AppController.getRestApi().activateOTP(input));
    }

    public void getEpgPage() {
        send(AppController.getRestApi().getEPGPageTV());
    }

    public void getEpgList(EPGListInput input) {
        send(AppController.getRestApi().getEPGListTV(input));
    }

    /** A tag's TV channels. */
    public void requestList(GetListInput input) {
        send(AppController.getRestApi().getTvChannelList(input));
    }

    /** One page of the virtual channels of a tag. */
    public void getVirtualChannelList(GetListInput input) {
        send(AppController.getRestApi().getVirtualChannels(input));
    }

    /** Sends the request and hands its answer, on the main thread, to its own listener. */
    private <T> void send(Call<T> call, Listener<T> listener) {
        // Nothing is recorded in pending, so each request gets exactly one delivery on the main
        // thread, either onResponse or onFailure.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                mainThread.post(() -> listener.onResponse(call, response));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                mainThread.post(() -> listener.onFailure(call, t));
            }
        });
    }

    /**
     * Sends a user's photo or video to a channel item; the caption goes URL-encoded, as a header
     * carries no other text. Cancelling the returned call stops the upload.
     */
    public Call<StatusOutput> sendUGC(RequestBody body, SendUGCInput input) {
        String caption;
        try {
            // URLEncoder turns spaces into "+" and non-ASCII letters into %XX escapes of their
            // UTF-8 bytes, so "a b" becomes "a+b". A null caption throws here, before anything is
            // sent.
            caption = java.net.URLEncoder.encode(input.caption, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not run in practice; the
            // checked exception is simply rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
        Call<StatusOutput> call = AppController.getRestApi().sendUGC(input.type, input.objectId, input.fileName, caption, body);
        // Tracked in pending like the other requests, so its answer goes to the instance callback
        // and cancelPendingRequests also stops it.
        send(call);
        // The caller can cancel this upload alone through the returned call. Retrofit then reports
        // a failure, which still reaches the callback while the call is in pending.
        return call;
    }

    /**
     * The Listener parameters are raw types, so the Call and Response that reach the listener are
     * unchecked and the listener must cast the body to the endpoint's type.
     */
    public void getVirtualChannelDet(GetObjectInput input, Listener listener) {
        send(AppController.getRestApi().getVirtualChannelDet(input), listener);
    }

    public void getVChannelItemPost(GetObjectInput input, Listener listener) {
        send(AppController.getRestApi().getVChannelItemPost(input), listener);
    }

    public void getVChannelItemSurvey(GetObjectInput input, Listener listener) {
        send(AppController.getRestApi().getVChannelItemSurvayObject(input), listener);
    }

    public void getVChannelItemUGC(GetObjectInput input, Listener listener) {
        send(AppController.getRestApi().getVChannelItemUGC(input), listener);
    }

    public void getVChannelItemForecast(GetObjectInput input, Listener listener) {
        send(AppController.getRestApi().getVChannelItemForecastObject(input), listener);
    }

    public void getStreamUrl(GetStreamUrlInput input, Listener listener) {
        send(AppController.getRestApi().getStreamUrl(input), listener);
    }

    public void actionOnObject(ActionOnObjectInput input, Listener listener) {
        send(AppController.getRestApi().actionOnObject(input), listener);
    }

    public void getVChannelItemList(GetListInput input, Listener listener) {
        send(AppController.getRestApi().getVChannelItemList(input), listener);
    }

    public void getComments(GetListInput input, Listener listener) {
        send(AppController.getRestApi().getComments(input), listener);
    }

    public void getVirtualChannelAbsList(GetListInput input, Listener listener) {
        send(AppController.getRestApi().getVirtualChannelAbsList(input), listener);
    }

    public void getVODObjectAbsList(GetListInput input, Listener listener) {
        send(AppController.getRestApi().getVODObjectAbsList(input), listener);
    }

    public void getTVEpisodeObjectAbsList(GetListInput input, Listener listener) {
        send(AppController.getRestApi().getTVEpisodeObjectAbsList(input), listener);
    }

    public void getTVChannelAbsList(GetListInput input, Listener listener) {
        send(AppController.getRestApi().getTVEpisodeObjectAbsList(input), listener);
    }

    public void getAODObjectAbsList(GetListInput input, Listener listener) {
        send(AppController.getRestApi().getAODObjectAbsList(input), listener);
    }

    public void getOperators(GetListInput input, Listener listener) {
        send(AppController.getRestApi().getOperatorObjectList(input), listener);
    }

    public void getlmsCourceList(GetListInput input, Listener listener) {
        send(AppController.getRestApi().getCourseList(input), listener);
    }

    public void getLargeBannerList(GetListInput input, Listener listener) {
        send(AppController.getRestApi().getLargeBannerObjectList(input), listener);
    }
}
