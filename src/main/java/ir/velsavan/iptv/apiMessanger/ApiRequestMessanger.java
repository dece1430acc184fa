/*
 * Sends JSON requests to one messenger backend through Retrofit and turns each reply into
 * callbacks on a small listener interface. Every public request method wraps its payload in a
 * MessangerInput that carries the stored auth string and a method name, then enqueues it. Each
 * reply goes through handlingOnResponse: HTTP failures open a dialog, an OK status delivers the
 * data, and a NOT_REGISTERED error starts device registration again. The static registerDevice and
 * getServiceToken chain together: a successful registration sets a preference flag and then
 * fetches a services token. That token is saved as "token_iptv", and ApiRequest then rebuilds its
 * own client.
 */
package ir.velsavan.iptv.apiMessanger;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.appUpdate.UpdateUtils;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.GetServiceTokenInput;
import ir.velsavan.iptv.model.GetServiceTokenOutput;
import ir.velsavan.iptv.model.MessangerInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RegisterDeviceInput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.SignInInput;
import ir.velsavan.iptv.model.SignInOldVersionInput;
import ir.velsavan.iptv.model.SignInOutput;
import ir.velsavan.iptv.model.messenger.UpdateProfileInput;
import ir.velsavan.iptv.model.messenger.UpdateProfileOutput;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import ir.velsavan.iptv.ApplicationLoader;
import ir.jallavan.messenger.LocaleHelper;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit service is static, so all instances share it. auth and mContext belong to each
 * instance, and the static helpers always go through getInstance.
 */
public class ApiRequestMessanger {
    /**
     * Cached instance that getInstance returns; the public constructor can still make other
     * instances beside it.
     */
    static ApiRequestMessanger instance = null;
    String url = "https://api.example";
    /**
     * Session token copied into every request body. An empty value means signed out; getInstance
     * reloads it from the "auth1" preference and logout clears both.
     */
    String auth = "";
    /**
     * Built again by every constructor call, so the last instance created decides which client all
     * instances use.
     */
    private static RestApiMessanger restApiService;
    private Context mContext;

    private RestApiMessanger getRestApiService() {
        return restApiService;
    }

    public ApiRequestMessanger(Context context) {
        mContext =context;
        setRestApiService();
    }

    public void setRestApiService() {
        handleSetRestApiService(url);
    }

    /**
     * Builds the OkHttp client and the Retrofit service for the given base URL. Gson converts
     * request and response bodies.
     */
    private void handleSetRestApiService(String serverAdress) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Interceptors run in the order they are added, so the Content-Type header is already on
        // the request when the BASIC logger records it.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                        Request.Builder requestBuilder = chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json");
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(logging)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverAdress)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        restApiService = retrofit.create(RestApiMessanger.class);

    }

    /**
     * Creates the instance only on first use. It reloads auth from preferences on every call while
     * auth is empty, so a sign-in saved to "auth1" after creation is picked up on the next call.
     */
    public static ApiRequestMessanger getInstance(Context context) {
        if (instance == null)
            instance = new ApiRequestMessanger(context);
        if (instance.auth.length() == 0)
            instance.auth = AppPreferences.getInstance(context).getString("auth1");
        return instance;

    }

    /**
     * The mContext check comes first: with a null context, even an unsuccessful response goes to
     * the body-parsing branch.
     */
    private void handlingOnResponse(HandlingResponse handlingResponse, Listener listener) {
        if (mContext != null && !handlingResponse.response.isSuccessful()) {
            // The listener gets a null Throwable here, so onFailure must handle t == null. The
            // dialog is shown after the listener has been told.
            listener.onFailure(handlingResponse.call, null);
            if (FaildRequestHandler.isConnectedToInternet(mContext)) {
                FaildRequestHandler.getInstance().ShowServerProblemDialog(mContext, handlingResponse.callbackWithRetry);
            } else {
                FaildRequestHandler.getInstance().ShowNetwrokConnectionProblemDialog(mContext, handlingResponse.callbackWithRetry);
            }
        } else {
            // Retrofit parses the body into MessangerOutput. An OK status hands only its data
            // field to the listener; any other status hands over the whole output through onError.
            MessangerOutput messangerOutput = (MessangerOutput) handlingResponse.response.body();
            if (messangerOutput.status == MessangerOutput.EnumStatus.OK) {
                listener.onResponse(handlingResponse.call, messangerOutput.data);

            } else if (messangerOutput.status == MessangerOutput.EnumStatus.ERROR_ACTION && messangerOutput.status_det == MessangerOutput.EnumStatusDet.NOT_REGISTERED) {
                // the device is unknown to the server: register it again
                AppPreferences.getInstance(mContext).setBoolean(AppPreferences.IsSentFireBaseToken, false);
                // Clearing IsSentFireBaseToken before this call makes the static registerDevice
                // send the device again rather than going straight to the token fetch. The caller
                // still gets onError for the request that failed.
                registerDevice(mContext);
                listener.onError(messangerOutput);
            } else {
                listener.onError(messangerOutput);
            }
        }
    }

    /**
     * onResponse receives the unwrapped data object, which callers cast to the output type they
     * expect. onError receives the full envelope for status checks.
     */
    public interface Listener {
        void onResponse(Call call, Object response);

        void onFailure(Call call, Throwable t);

        void onError(MessangerOutput messangerOutput);

    }

    /**
     * Bundles what handlingOnResponse needs, so the typed anonymous callbacks can share one
     * untyped handler.
     */
    private class HandlingResponse {
        public Call call;
        public retrofit2.Response response;
        public CallbackWithRetry callbackWithRetry;

        public HandlingResponse(Call call, retrofit2.Response response, CallbackWithRetry callbackWithRetry) {
            this.call = call;
            this.response = response;
            this.callbackWithRetry = callbackWithRetry;
        }
    }


    /**
     * The pattern here repeats in every request method below. Build the envelope, pick the
     * endpoint, wrap the callback, enqueue without blocking, and return the Call so the caller can
     * cancel it.
     */
    public Call<MessangerOutput<SendCodeOutput>> sendCode(SendCodeInput sendCodeInput, Listener listener) {
        MessangerInput<SendCodeInput> input = new MessangerInput<>(auth);
        input.data = sendCodeInput;
        input.method = "sendCode";
        Call<MessangerOutput<SendCodeOutput>> call = getRestApiService().sendCode(input);
        // The callback gets the call and the context. It passes itself into HandlingResponse, and
        // that object reaches the failure dialogs.
        CallbackWithRetry<MessangerOutput<SendCodeOutput>> callbackWithRetry = new CallbackWithRetry<MessangerOutput<SendCodeOutput>>(call, mContext) {
            @Override
            public void onResponse(Call<MessangerOutput<SendCodeOutput>> call, retrofit2.Response<MessangerOutput<SendCodeOutput>> response) {
                HandlingResponse handlingResponse = new HandlingResponse(call, response, this);
                handlingOnResponse(handlingResponse, listener);
            }

            @Override
            public void onFailure(Call<MessangerOutput<SendCodeOutput>> call, Throwable t) {
                // The base class handles the transport failure before the listener hears of it.
                super.onFailure(call, t);
                listener.onFailure(call, t);
            }
        };
        call.enqueue(callbackWithRetry);
        return call;
    }

    public Call<MessangerOutput<SignInOutput>> signIn(SignInInput signInInput, Listener listener) {
        MessangerInput<SignInInput> input = new MessangerInput<>(auth);
        input.data = signInInput;
        input.method = "signIn";
        Call<MessangerOutput<SignInOutput>> call = getRestApiService().signIn(input);
        CallbackWithRetry<MessangerOutput<SignInOutput>> callbackWithRetry = new CallbackWithRetry<MessangerOutput<SignInOutput>>(call, mContext) {
            @Override
            public void onResponse(Call<MessangerOutput<SignInOutput>> call, retrofit2.Response<MessangerOutput<SignInOutput>> response) {
                HandlingResponse handlingResponse = new HandlingResponse(call, response, this);
                handlingOnResponse(handlingResponse, listener);
            }

            @Override
            public void onFailure(Call<MessangerOutput<SignInOutput>> call, Throwable t) {
                super.onFailure(call, t);
                listener.onFailure(call, t);
            }
        };
        call.enqueue(callbackWithRetry);
        return call;
    }

    /**
     * The envelope is built with the current auth before auth and the stored "auth1" are cleared.
     * The server still sees the old token, and later requests go out empty, even if this call
     * fails.
     */
    public Call<MessangerOutput> logout(Listener listener) {
        MessangerInput input = new MessangerInput<>(auth);
        input.method = "logout";
        auth = "";
        AppPreferences.getInstance(mContext).setString("auth1", "");
        Call<MessangerOutput> call = getRestApiService().logout(input);
        CallbackWithRetry<MessangerOutput> callbackWithRetry = new CallbackWithRetry<MessangerOutput>(call, mContext) {
            @Override
            public void onResponse(Call<MessangerOutput> call, retrofit2.Response<MessangerOutput> response) {
                HandlingResponse handlingResponse = new HandlingResponse(call, response, this);
                handlingOnResponse(handlingResponse, listener);
            }

            @Override
            public void onFailure(Call<MessangerOutput> call, Throwable t) {
                super.onFailure(call, t);
                listener.onFailure(call, t);
            }
        };
        call.enqueue(callbackWithRetry);
        return call;
    }

    public Call<MessangerOutput<SignInOutput>> signInOldVersion(SignInOldVersionInput signInInput, Listener listener) {
        MessangerInput<SignInOldVersionInput> input = new MessangerInput<>(auth);
        input.data = signInInput;
        input.method = "signInOldVersion";
        Call<MessangerOutput<SignInOutput>> call = getRestApiService().signInOldVersion(input);
        CallbackWithRetry<MessangerOutput<SignInOutput>> callbackWithRetry = new CallbackWithRetry<MessangerOutput<SignInOutput>>(call, mContext) {
            @Override
            public void onResponse(Call<MessangerOutput<SignInOutput>> call, retrofit2.Response<MessangerOutput<SignInOutput>> response) {
                HandlingResponse handlingResponse = new HandlingResponse(call, response, this);
                handlingOnResponse(handlingResponse, listener);
            }

            @Override
            public void onFailure(Call<MessangerOutput<SignInOutput>> call, Throwable t) {
                super.onFailure(call, t);
                listener.onFailure(call, t);
            }
        };
        call.enqueue(callbackWithRetry);
        return call;
    }

    public Call<MessangerOutput<UpdateProfileOutput>> updateProfile(UpdateProfileInput updateProfileInput, Listener listener) {
        MessangerInput<UpdateProfileInput> input = new MessangerInput<>(auth);
        input.data = updateProfileInput;
        input.method = "updateProfile";
        Call<MessangerOutput<UpdateProfileOutput>> call = getRestApiService().updateProfile(input);
        CallbackWithRetry<MessangerOutput<UpdateProfileOutput>> callbackWithRetry = new CallbackWithRetry<MessangerOutput<UpdateProfileOutput>>(call, mContext) {
            @Override
            public void onResponse(Call<MessangerOutput<UpdateProfileOutput>> call, retrofit2.Response<MessangerOutput<UpdateProfileOutput>> response) {
                HandlingResponse handlingResponse = new HandlingResponse(call, response, this);
                handlingOnResponse(handlingResponse, listener);
            }

            @Override
            public void onFailure(Call<MessangerOutput<UpdateProfileOutput>> call, Throwable t) {
                super.onFailure(call, t);
                listener.onFailure(call, t);
            }
        };
        call.enqueue(callbackWithRetry);
        return call;
    }

    /**
     * The Call is held as a raw type so it can take the Retrofit service's return type. The
     * callback is then typed as MessangerOutput<Object>.
     */
    public Call<MessangerOutput<Object>> registerDevice(RegisterDeviceInput deviceInput, Listener listener) {
        MessangerInput<RegisterDeviceInput> input = new MessangerInput<>(auth);
        input.data = deviceInput;
        input.method = "registerDevice";
        Log.e("registerDevice", "mmmmmmRegisterDevice");
        Call call = getRestApiService().registerDevice(input);
        CallbackWithRetry<MessangerOutput<Object>> callbackWithRetry = new CallbackWithRetry<MessangerOutput<Object>>(call, mContext) {
            @Override
            public void onResponse(Call<MessangerOutput<Object>> call, retrofit2.Response<MessangerOutput<Object>> response) {
                HandlingResponse handlingResponse = new HandlingResponse(call, response, this);
                handlingOnResponse(handlingResponse, listener);
            }

            @Override
            public void onFailure(Call<MessangerOutput<Object>> call, Throwable t) {
                super.onFailure(call, t);
                listener.onFailure(call, t);
            }
        };
        call.enqueue(callbackWithRetry);
        return call;
    }
    /**
     * The envelope method name is "getServicesToken", with an s, which differs from this Java
     * method's name.
     */
    public Call<MessangerOutput<GetServiceTokenOutput>> getServiceToken(GetServiceTokenInput tokenInput, Listener listener) {
        MessangerInput<GetServiceTokenInput> input = new MessangerInput<>(auth);
        input.data = tokenInput;
        input.method = "getServicesToken";
        Log.e("getServiceToken", "mmmmmmgetServiceToken");
        Call<MessangerOutput<GetServiceTokenOutput>> call = getRestApiService().getServicesToken(input);
        CallbackWithRetry<MessangerOutput<GetServiceTokenOutput>> callbackWithRetry = new CallbackWithRetry<MessangerOutput<GetServiceTokenOutput>>(call, mContext) {
            @Override
            public void onResponse(Call<MessangerOutput<GetServiceTokenOutput>> call, retrofit2.Response<MessangerOutput<GetServiceTokenOutput>> response) {
                HandlingResponse handlingResponse = new HandlingResponse(call, response, this);
                handlingOnResponse(handlingResponse, listener);
            }

            @Override
            public void onFailure(Call<MessangerOutput<GetServiceTokenOutput>> call, Throwable t) {
                super.onFailure(call, t);
                listener.onFailure(call, t);
            }
        };
        call.enqueue(callbackWithRetry);
        return call;
    }

    /**
     * Does nothing while no auth is stored, so registration only happens for signed-in users. When
     * the flag shows the token was already sent, it skips to the service-token fetch.
     */
    public static void registerDevice(final Context mContext) {
        if (AppPreferences.getInstance(mContext).getString("auth1", "").length() == 0) {
            return;
        }
        if (AppPreferences.getInstance(mContext).getBoolean(AppPreferences.IsSentFireBaseToken, false)) {
            getServiceToken(mContext);
            return;
        }
        // Prefers the stored push token and falls back to asking Firebase directly. A null result
        // becomes "" so the request field is never null.
        String token = AppPreferences.getInstance(mContext).getString(AppPreferences.FireBaseToken);
        if (token == null || token.length() == 0)
            token = FirebaseInstanceId.getInstance().getToken();
        if (token == null)
            token = "";
        String lang_code = "";
        String device_model = "";
        String system_version = "";
        // If any of these lookups throws, the method falls back to "Android unknown", "en" and the
        // SDK level, and registration still goes ahead.
        try {
            lang_code = LocaleHelper.getSystemLocaleStringIso639();
            LocaleHelper.getLocaleStringIso639();
            device_model = Build.MANUFACTURER + Build.MODEL;
            ApplicationLoader.applicationContext.getPackageManager().getPackageInfo(ApplicationLoader.applicationContext.getPackageName(), 0);
            system_version = "SDK " + Build.VERSION.SDK_INT;
        } catch (Exception e2) {
            device_model = "Android unknown";
            lang_code = "en";
            system_version = "SDK " + Build.VERSION.SDK_INT;

        }
        // A blank value, e.g. when MANUFACTURER and MODEL are both empty, is replaced so the
        // server never gets an empty string.
        if (device_model.trim().length() == 0) {
            device_model = "Android unknown";
        }
        if (system_version.trim().length() == 0) {
            system_version = "SDK Unknown";
        }

        RegisterDeviceInput registerDeviceInput = new RegisterDeviceInput();
        // The version is prefixed with "MA_", e.g. version 12 is sent as "MA_12".
        registerDeviceInput.app_version = "MA_" + UpdateUtils.getAppVersion(mContext);
        registerDeviceInput.device_model = device_model;
        registerDeviceInput.lang_code = lang_code;
        registerDeviceInput.system_version = system_version;
        registerDeviceInput.token = token;

        getInstance(mContext).registerDevice(registerDeviceInput, new ApiRequestMessanger.Listener() {
            @Override
            public void onResponse(Call call, Object response) {
                // The flag is set only on an OK status, so a failed or rejected registration is
                // tried again on the next call. onFailure and onError only log.
                AppPreferences.getInstance(mContext).setBoolean(AppPreferences.IsSentFireBaseToken, true);
                getServiceToken(mContext);
                Log.e("getServiceToken", "mmmmmm111getServiceToken" + new Gson().toJson(response));

            }

            @Override
            public void onFailure(Call call, Throwable t) {

                Log.e("getServiceToken", "mmmmmm222getServiceToken");
            }

            @Override
            public void onError(MessangerOutput messangerOutput) {

                Log.e("getServiceToken", "mmmmmm333getServiceToken"+new Gson().toJson(messangerOutput));
            }
        });
    }


    /**
     * Runs only when signed in and no "token_iptv" is stored yet, so repeated calls after a
     * successful fetch make no request.
     */
    public static void getServiceToken(final Context mContext) {
        if (AppPreferences.getInstance(mContext).getString("auth1").length() == 0) {
            return;
        }
        if (!"".equals(AppPreferences.getInstance(mContext).getString("token_iptv"))) {
            return;
        }

        getInstance(mContext).getServiceToken(new GetServiceTokenInput(), new Listener() {
            @Override
            public void onResponse(Call call, Object response) {
                GetServiceTokenOutput getServiceTokenOutput = (GetServiceTokenOutput) response;
                // Null, missing or empty tokens are ignored, which leaves "token_iptv" empty so a
                // later call will try again.
                if (getServiceTokenOutput != null && getServiceTokenOutput.services_token != null && !getServiceTokenOutput.services_token.equals("")) {
                    AppPreferences.getInstance(mContext).setString("token_iptv", getServiceTokenOutput.services_token);
                    // ApiRequest builds its client again only after the new token is saved.
                    ApiRequest.getInstance(mContext).setRestApiService();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }

            @Override
            public void onError(MessangerOutput messangerOutput) {

            }


        });
    }

}
