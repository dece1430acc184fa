/*
 * Wraps two Retrofit services behind one process-wide object. Each public method builds its call
 * from the service for the current base URL and passes it to enqueue, which reposts both outcomes
 * to the main looper. Services are cached per interface together with the URL they were built for.
 * A changed setting therefore takes effect on the next request without a restart.
 */
package ir.velsavan.iptv.network;

import android.os.Handler;
import android.os.Looper;

import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.GetListPayInput;
import ir.velsavan.iptv.model.GetListPayOutput2;
import ir.velsavan.iptv.model.GetNewsCategoryListOutput;
import ir.velsavan.iptv.model.GetNewsInput;
import ir.velsavan.iptv.model.GetNewsListInput;
import ir.velsavan.iptv.model.GetNewsListOutput;
import ir.velsavan.iptv.model.GetNewsOutput;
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
 * The client of the pay service (mobile packages) and of the news service: each request is a POST
 * with a JSON body, its answer handed to the caller's callback on the main thread. The services'
 * addresses are the settings AppPreferences.Key.payUrl (by default AppConstants.megapalUrl) and
 * AppPreferences.Key.newsUrl (by default AppConstants.khabarUrl).
 */
public class ApiClient {
    private static ApiClient instance;
    /**
     * The base URL each cached service was built with, keyed by service interface and compared on
     * every request to detect a changed setting.
     */
    private final java.util.Map<Class<?>, String> baseUrls = new java.util.HashMap<>();
    /**
     * Kept in step with baseUrls: an entry is replaced whenever its URL changes.
     */
    private final java.util.Map<Class<?>, Object> services = new java.util.HashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Uses raw Call and Response types, so callers get no generic body type and must cast the body
     * themselves.
     */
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

    interface NewsService {
        @POST("getCategoryList")
        Call<GetNewsCategoryListOutput> getCategoryList();

        @POST("getNewestNewsList")
        Call<GetNewsListOutput> getNewestNewsList(@Body GetNewsListInput input);

        @POST("getNews")
        Call<GetNewsOutput> getNews(@Body GetNewsInput input);
    }

    /**
     * Lazily creates the single instance; synchronized so that two first callers cannot make two.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** The service at the address the setting names (the written address by default). */
    private <S> S service(Class<S> type, String setting, String writtenUrl) {
        // Read on every request; the written default is used when the setting is absent.
        String url = AppPreferences.getInstance().getString(setting, writtenUrl);
        // The first request for a type finds no stored URL, so the service is built then; later
        // requests rebuild only when the setting differs. Retrofit rejects a base URL whose path
        // does not end in a slash, so the setting must keep one.
        if (!url.equals(baseUrls.get(type))) {
            baseUrls.put(type, url);
            services.put(type, new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create())
                    .build().create(type));
        }
        // The map is keyed by the same interface it is cast to, so the cast always matches the
        // stored proxy.
        return type.cast(services.get(type));
    }

    private PayService pay() {
        return service(PayService.class, AppPreferences.Key.payUrl, AppConstants.megapalUrl);
    }

    private NewsService news() {
        return service(NewsService.class, AppPreferences.Key.newsUrl, AppConstants.khabarUrl);
    }

    public void getNewsCategories(ApiCallback callback) {
        enqueue(news().getCategoryList(), callback);
    }

    public void getNewsList(GetNewsListInput input, ApiCallback callback) {
        enqueue(news().getNewestNewsList(input), callback);
    }

    public void getNews(GetNewsInput input, ApiCallback callback) {
        enqueue(news().getNews(input), callback);
    }

    public void getTokenPay(GetTokenPayInput input, ApiCallback callback) {
        enqueue(pay().getTokenPay(input), callback);
    }

    public void getListPay(GetListPayInput input, ApiCallback callback) {
        enqueue(pay().getListPay(input), callback);
    }

    /**
     * Each outcome is posted to the main looper, so the caller's callback runs there in a later
     * message rather than inside Retrofit's own callback.
     */
    private <T> void enqueue(Call<T> call, ApiCallback callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A response with an error status still arrives here, not in onFailure, so callers
                // must check response.isSuccessful().
                mainThread.post(() -> callback.onResponse(call, response));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Reached for network failures, a cancelled call, or a body that Gson could not
                // convert.
                mainThread.post(() -> callback.onFailure(call, t));
            }
        });
    }
}
