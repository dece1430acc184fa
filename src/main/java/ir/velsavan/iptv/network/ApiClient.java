package ir.velsavan.iptv.network;

import android.os.Handler;
import android.os.Looper;

import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.GetListPayInput;
import ir.velsavan.iptv.model.GetListPayOutput2;
import ir.velsavan.iptv.model.GetTokenPayInput;
import ir.velsavan.iptv.model.GetTokenPayOutput2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The pay service's client (mobile packages): each request is a POST with a JSON body, its answer
 * handed to the caller's callback on the main thread. The service's address is the setting
 * AppPreferences.Key.payUrl, by default AppConstants.megapalUrl.
 */
public class ApiClient {
    private static ApiClient instance;
    private String baseUrl;
    private PayService service;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public interface ApiCallback {
        void onResponse(Call call, Response response);

        void onFailure(Call call, Throwable t);
    }

    interface PayService {
        @POST("getTokenPay")
        Call<GetTokenPayOutput2> getTokenPay(@Body GetTokenPayInput input);

        @POST("getListPay")
        Call<GetListPayOutput2> getListPay(@Body GetListPayInput input);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private PayService service() {
        String url = AppPreferences.getInstance().getString(AppPreferences.Key.payUrl, AppConstants.megapalUrl);
        if (service == null || !url.equals(baseUrl)) {
            baseUrl = url;
            service = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create())
                    .build().create(PayService.class);
        }
        return service;
    }

    public void getTokenPay(GetTokenPayInput input, ApiCallback callback) {
        enqueue(service().getTokenPay(input), callback);
    }

    public void getListPay(GetListPayInput input, ApiCallback callback) {
        enqueue(service().getListPay(input), callback);
    }

    private <T> void enqueue(Call<T> call, ApiCallback callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                mainThread.post(() -> callback.onResponse(call, response));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                mainThread.post(() -> callback.onFailure(call, t));
            }
        });
    }
}
