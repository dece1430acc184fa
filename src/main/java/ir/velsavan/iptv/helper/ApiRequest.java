package ir.velsavan.iptv.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.appUpdate.UpdateInput;
import ir.velsavan.iptv.model.iptv.input.GetPageInput;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the IPTV panel's requests (AppController's RestApi) and hands each answer, on the main
 * thread, to the screen's callback; the screen tells answers apart by their body type.
 */
public class ApiRequest {

    public interface ApiCallback {
        void onResponse(Call call, Response response);

        void onFailure(Call call, Throwable t);
    }

    private final ApiCallback callback;
    private final List<Call> pending = new ArrayList<>();

    public ApiRequest(Context context, ApiCallback callback) {
        this.callback = callback;
    }

    private <T> void send(Call<T> call) {
        pending.add(call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                pending.remove(call);
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                pending.remove(call);
                if (!call.isCanceled()) {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    public void requestUserWallet() {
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
}
