/*
 * Acts as the Android application object: on start it forces the English locale, sets the default
 * font attribute, builds the Retrofit client for RestApi, opens the shared preferences and, when a
 * token is stored, asks for the wallet. Static helpers read and write those preferences. The HTTP
 * interceptors read the stored token on each request, so a login that saves "token" affects later
 * calls without rebuilding the client. Wallet replies requested with this object as callback
 * arrive in onResponse and are written back into preferences, while the profile reply uses its own
 * callback. The player side gets ExoPlayer data source factories built from the user agent set in
 * onCreate.
 */
package ir.velsavan.iptv.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import ir.privator.core.base.BaseApplication;
import ir.privator.core.model.api.ProfileOutput;
import ir.privator.core.model.api.UserWalletOutput;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.iptv.det.menuDet.MenuDet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import androidx.multidex.MultiDex;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Implements the ApiRequest callback itself, so any request made with this object as callback
 * reports back to onResponse and onFailure below.
 */
public class AppController extends BaseApplication implements ir.velsavan.iptv.helper.ApiRequest.ApiCallback {

    /**
     * Replaced by each initApi or initApiForOperator call; getRestApi returns whichever instance
     * was built last, and code still holding an earlier reference keeps that client's headers.
     */
    private static RestApi restApi;
    /**
     * Opened in onCreate, so every preference helper below throws NullPointerException if called
     * before the application is created.
     */
    private static SharedPreferences prefs;
    /**
     * One editor shared by all writers; each save calls apply at once, so no put waits for a later
     * commit.
     */
    private static SharedPreferences.Editor prefsEditor;
    private ApiRequest helper;

    public String message = "";
    public int retryCount = 0;
    public String selectedId = "0";
    public static ArrayList<MenuDet> menuItems;
    public static String pageState = "";
    public static AppController instance;
    /**
     * Cached profile filled by refreshUserInfo; it stays null until a reply with status "1"
     * arrives.
     */
    public static ProfileOutput userInfo;
    protected String userAgent;
    /**
     * Set only by initApiForOperator; initApi leaves any earlier value in place.
     */
    public static String operatorId = "";

    public boolean isLoading = false;

    /**
     * Status "1" stores balance and package type for later screens, "2" shows the wrong-index
     * toast, and any other status is ignored. A switch on a String calls equals on it, so a null
     * status throws NullPointerException.
     */
    private void handleWalletOutput(UserWalletOutput walletOutput) {
        switch (walletOutput.status) {
            case "1":
                Log.e("getUserWaller", "getUserWallet " + walletOutput.wallet_money);
                savePreference("user_money", walletOutput.wallet_money);
                savePreference("active_package_type", walletOutput.wallet_package);
                break;
            case "2":
                ToastHelper.show(this, getString(R.string.wrong_index));
                break;
        }
    }

    /**
     * A null value throws NullPointerException when it is unboxed for putBoolean.
     */
    public static void saveBooleanPref(String key, Boolean value) {
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }

    public static Boolean getBooleanPref(String key) {
        // Keys never written read as false.
        return prefs.getBoolean(key, false);
    }

    /**
     * A key that was never saved reads as null.
     */
    public static String getPreference(String key) {
        return prefs.getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public static void savePreference(String key, String value) {
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    public static AppController getInstance() {
        // Filled lazily from the loader's context, which must be this application object for the
        // cast to succeed; onCreate never sets this field.
        if (instance == null) {
            instance = (AppController) ApplicationLoader.applicationContext;
        }
        return instance;
    }

    /** The mobile number typed at registration, or "". */
    public static String getSavedPhone() {
        String phone = getPreference("PHONE_NUMBER");
        return phone == null ? "" : phone;
    }

    public static void savePhone(String phone) {
        savePreference("PHONE_NUMBER", phone);
    }

    public static void clearSavedPhone() {
        // Passing null drops the key, so getSavedPhone falls back to "" afterwards.
        savePreference("PHONE_NUMBER", null);
    }

    /** Loads the signed-in user's profile into userInfo, unless it is already there. */
    public static void refreshUserInfo() {
        // Skips when a profile is cached or nobody is signed in; a failed or non-"1" reply leaves
        // userInfo null, so the next call asks again.
        if (userInfo != null || getPreference("token") == null) {
            return;
        }
        // Uses its own callback rather than the application's, so the profile reply never reaches
        // onResponse below.
        new ApiRequest(getInstance(), new ApiRequest.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() instanceof ProfileOutput && "1".equals(((ProfileOutput) response.body()).status)) {
                    userInfo = (ProfileOutput) response.body();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        }).getProfile();
    }

    /**
     * Home is shown again: a signed-in user's wallet is read anew, since a login or a charge on
     * another screen may have changed it.
     */
    public static void onHomeResumed() {
        if (getPreference("token") != null) {
            // A fresh ApiRequest on each resume with the application as callback; the wallet reply
            // arrives in onResponse and is saved through handleWalletOutput.
            getInstance().helper = new ApiRequest(getInstance(), getInstance());
            getInstance().helper.requestUserWallet();
        }
    }

    public static RestApi getRestApi() {
        return restApi;
    }

    public static void initApiForOperator(final String operator) {
        // Stored before the client is built, so getOperatorId matches the operator_id header this
        // client sends.
        operatorId = operator;
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client
                = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    // Adds the API credentials, operator and the stored token to every request
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // addHeader appends instead of replacing, so a request that already names
                        // one of these headers carries both values.
                        Request.Builder requestBuilder
                                = original
                                .newBuilder()
                                .addHeader("username", "android")
                                .addHeader("password", "YOUR_API_PASSWORD")
                                .addHeader("Content-Type", "application/json")
                                .addHeader("operator_id", operator);

                        // Read on each request rather than when the client is built, so the header
                        // follows the latest stored token; with no token the header is left off.
                        if (getPreference("token") != null) {
                            requestBuilder.addHeader("token", getPreference("token"));
                        }

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(logging)
                .build();
        // The base URL is read once here, so a changed iptvUrl takes effect only on the next init
        // call. Retrofit needs it to end with "/": relative paths in RestApi resolve against it,
        // e.g. "login" becomes ".../api/v3.0/login".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppPreferences.getInstance().getString(AppPreferences.Key.iptvUrl, "https://panel.service.example/api/v3.0/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        restApi = retrofit.create(RestApi.class);

    }

    /**
     * Builds the same client as initApiForOperator but without the operator_id header.
     */
    public static void initApi() {
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client
                = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    // Adds the API credentials and the stored token to every request
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder requestBuilder
                                = original
                                .newBuilder()
                                .addHeader("username", "android")
                                .addHeader("password", "YOUR_API_PASSWORD")
                                .addHeader("Content-Type", "application/json");

                        if (getPreference("token") != null) {
                            requestBuilder.addHeader("token", getPreference("token"));
                        }

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(logging)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppPreferences.getInstance().getString(AppPreferences.Key.iptvUrl, "https://panel.service.example/api/v3.0/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        restApi = retrofit.create(RestApi.class);

    }

    public static String getOperatorId() {
        return operatorId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.thefinestartist.Base.initialize(this);
        // Locale.setDefault applies on every API level, while the resource configuration is
        // switched to English only from API 17 on.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            createConfigurationContext(config);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setFontAttrId(R.attr.fontPath)
                .build());

        // initApi runs before prefs is opened; this works because its interceptor reads prefs only
        // when a request is sent, and the first request here comes after prefs is set.
        initApi();
        prefs = this.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Built once here and used by every HTTP data source factory below.
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");

        if (getPreference("token") != null) {
            helper = new ApiRequest(AppController.this, AppController.this);
            helper.requestUserWallet();
        }

    }

    @Override
    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter mBandwidthMeter) {
        // DefaultDataSourceFactory reads local URIs such as files and assets itself and passes
        // http and https URIs to the HTTP factory, both sharing the bandwidth meter.
        return new DefaultDataSourceFactory(this, mBandwidthMeter,
                createHttpDataSourceFactory(mBandwidthMeter));
    }

    @Override
    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter mBandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, mBandwidthMeter);
    }

    @Override
    public boolean hasExtensions() {
        return "".equals("withExtensions");
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Only wallet replies are handled; a non-2xx response has a null body, fails the
        // instanceof test and is ignored.
        if (response.body() instanceof UserWalletOutput) {
            handleWalletOutput((UserWalletOutput) response.body());
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installed in attachBaseContext so secondary dex files are loaded before onCreate runs
        // any class from them.
        MultiDex.install(this);
    }
}
